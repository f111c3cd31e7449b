
/*
 * Koin module that provides one AppEventBus, shared by every injection point.
 */
package de.lantefen.anchorsentry

import org.koin.dsl.module

val appModule = module {
    single { AppEventBus() }
}
