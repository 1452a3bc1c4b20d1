/*
 * Keeps the state of the one current call and passes every change on to registered listeners.
 * Subclasses report progress through dispatchStateChanged. It stores the state and stamps the
 * start time the first time the call is established. On end or failure it resets the timer and
 * clears sharedInstance, so no call is seen as active.
 */
package org.telegram.messenger.voip;

import java.util.ArrayList;

/**
 * Call state shared by the call screens: the current state, when the call was established and who
 * listens for changes. No call is placed from this app; the state stays idle until one starts.
 */
public abstract class VoIPBaseService {

    /**
     * The initial state, 0, means nothing has been reported yet; registerStateListener replays a
     * state only when it is not 0.
     */
    public static final int STATE_WAIT_INIT = 1;
    public static final int STATE_WAIT_INIT_ACK = 2;
    public static final int STATE_ESTABLISHED = 3;
    public static final int STATE_FAILED = 4;
    public static final int STATE_RECONNECTING = 5;
    public static final int STATE_ENDED = 11;

    /**
     * Every method has an empty default, so a listener implements only the events it needs.
     */
    public interface StateListener {
        default void onStateChanged(int state) {
        }

        default void onSignalBarsCountChanged(int count) {
        }

        default void onAudioSettingsChanged() {
        }

        default void onMediaStateUpdated(int audioState, int videoState) {
        }

        default void onCameraSwitch(boolean isFrontFace) {
        }

        default void onVideoAvailableChange(boolean isAvailable) {
        }

        default void onScreenOnChange(boolean screenOn) {
        }
    }

    /**
     * The running call's service, or null when no call runs; dispatchStateChanged clears it on end
     * or failure.
     */
    protected static VoIPBaseService sharedInstance;

    protected final ArrayList<StateListener> stateListeners = new ArrayList<>();
    protected int currentState;
    protected long callStartTime;

    public int getCallState() {
        return currentState;
    }

    /**
     * Milliseconds since the call was established, 0 before that.
     */
    public long getCallDuration() {
        // Based on the wall clock, so changing the clock during a call shifts the result.
        return callStartTime == 0 ? 0 : System.currentTimeMillis() - callStartTime;
    }

    public void registerStateListener(StateListener listener) {
        // A listener is added only once; registering it again just replays the current state.
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
        // A listener that registers late gets the current state at once instead of waiting for the
        // next change.
        if (currentState != 0) {
            listener.onStateChanged(currentState);
        }
    }

    public void unregisterStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    protected void dispatchStateChanged(int state) {
        currentState = state;
        // Only the first establishment sets the time, so going from reconnecting back to
        // established keeps the original start.
        if (state == STATE_ESTABLISHED && callStartTime == 0) {
            callStartTime = System.currentTimeMillis();
        }
        // Loops over a copy, so a listener can unregister itself inside onStateChanged without a
        // ConcurrentModificationException.
        for (StateListener listener : new ArrayList<>(stateListeners)) {
            listener.onStateChanged(state);
        }
        // Cleared after the listeners were told, so during that last callback they can still read
        // the duration and the instance.
        if (state == STATE_ENDED || state == STATE_FAILED) {
            callStartTime = 0;
            sharedInstance = null;
        }
    }
}
