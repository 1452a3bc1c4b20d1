// Stand-in for the Meizu (Flyme) push SDK (served by no registry): a status the stand-in never
// reports (it offers registration only); named by the receiver's callbacks.
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus {
}
