// Stand-in for the JPush SDK (served by no registry): the result of an SDK command.
package cn.jpush.android.api;

import android.os.Bundle;

public class CmdMessage {

    public int cmd;
    public Bundle extra;
}
