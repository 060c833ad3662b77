/*
 * Callback that LoginManager calls with a login result or with a failure.
 */
package unnamed;

public interface LoginStatusListener {
    void onFailure();

    void onResult(boolean firstLogin);
}
