// Stand-in for the vivo push SDK (served by no registry): the outcome of a push switch (0: done).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
