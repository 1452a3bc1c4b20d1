@file:JvmName("UuidUtil")

package org.telegram.myUtil

import java.util.UUID

/** A fresh id for one payment request, so the server can tell a retry from a new request. */
fun uuid(): String = UUID.randomUUID().toString().replace("-", "")
