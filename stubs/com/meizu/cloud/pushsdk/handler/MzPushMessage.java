// Stand-in for the Meizu (Flyme) push SDK (served by no registry): a pushed message; the stand-in
// delivers none.
package com.meizu.cloud.pushsdk.handler;

public class MzPushMessage {
}
