/*
 * Host stand-in for Robolectric runs: the runner of the start command and the tests. Before the app is
 * created it does what Android does and Robolectric leaves out by default: the AndroidKeyStore security
 * provider is there (AndroidKeyStoreProvider) and the manifest's content providers are installed
 * before Application.onCreate (App Startup's provider sets splitties' appCtx). Not part of the app.
 */
package hoststubs

import java.lang.reflect.Method
import java.security.Security
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox

class HostTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(AndroidKeyStoreProvider())
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType)
            .invoke(environment, true)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}
