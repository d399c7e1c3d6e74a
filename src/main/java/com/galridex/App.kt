package com.galridex

import android.app.Application
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.facebook.FacebookSdk
import com.galridex.data.register.RegisterRemote
import com.galridex.remote.register.RegisterRemoteImpl
import com.galridex.data.register.RegisterRepositoryImpl
import com.galridex.domain.register.LinkingFacebookUseCase
import com.galridex.domain.register.LoginFacebookUseCase
import com.galridex.domain.register.SendTrackingUseCase
import com.galridex.domain.register.SignUpFacebookUseCase
import com.galridex.domain.register.SignUpUseCase
import com.galridex.domain.register.model.TrackerModel
import com.galridex.domain.register.repository.RegisterRepository
import com.galridex.nativeLogin.viewmodel.RegisterViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

/**
 * What the screens inject: the registration view model and what it is built from.
 */
val appModule = module {
    single<RegisterRemote> { RegisterRemoteImpl() }
    single<RegisterRepository> { RegisterRepositoryImpl(get()) }
    factory { SignUpUseCase(get()) }
    factory { SignUpFacebookUseCase(get()) }
    factory { LoginFacebookUseCase(get()) }
    factory { LinkingFacebookUseCase(get()) }
    factory { SendTrackingUseCase(get()) }
    factory { TrackerModel() }
    viewModel { RegisterViewModel(get(), get(), get(), get(), get(), get()) }
}

class App : Application() {

    /**
     * Read by WebViewClientCaliente: the attribution iframe is injected once, then this is false.
     */
    var loadIframe = true

    /**
     * AppsFlyer conversion data, sent to the page with the iframe.
     */
    var appsFlyerData: Map<String, Any> = emptyMap()

    /**
     * The affiliate URL of the iframe. The default promo redirect means attribution has not
     * arrived yet, and the page waits for it.
     */
    lateinit var url: String

    override fun onCreate() {
        super.onCreate()
        url = "https://online.sportsbook.example/promoRedirect?tab=${getString(R.string.tab)}&zone=55402473&lp=56307928"

        // A host such as Robolectric creates the application more than once in a process, so a
        // Koin started earlier is stopped first.
        stopKoin()
        startKoin {
            androidContext(this@App)
            modules(appModule)
        }

        // The app id and client token are placeholders in the manifest meta-data.
        FacebookSdk.sdkInitialize(applicationContext)

        AppsFlyerLib.getInstance().init(APPSFLYER_DEV_KEY, object : AppsFlyerConversionListener {
            override fun onConversionDataSuccess(data: MutableMap<String, Any>) {
                appsFlyerData = data
                // The deep link of the campaign replaces the default promo redirect.
                (data["af_dp"] as? String)?.let { url = it }
            }

            override fun onConversionDataFail(error: String) {}

            override fun onAppOpenAttribution(data: MutableMap<String, String>) {}

            override fun onAttributionFailure(error: String) {}
        }, this)
        AppsFlyerLib.getInstance().start(this)
    }

    companion object {
        const val APPSFLYER_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY"
    }
}
