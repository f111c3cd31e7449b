/*
 * Host stand-in for Robolectric runs: a JUnit RunListener (set in surefire's configuration) that
 * installs AndroidKeyStoreProvider before the first test or start runs. Not part of the app.
 */
package hoststubs;

import java.security.Security;
import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public final class InstallHostStubs extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(new AndroidKeyStoreProvider());
    }
}
