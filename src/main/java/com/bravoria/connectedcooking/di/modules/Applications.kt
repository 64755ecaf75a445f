/*
 * Declares the Koin graph the app starts with: session storage, networking, use cases and view
 * models, gathered into one list. Each single is built once, on its first get, and get() resolves
 * a constructor argument by its type from any loaded module. A request goes from an API interface
 * created by the shared Retrofit, through the one OkHttpClient and its interceptors, and its
 * answer is parsed by the shared Moshi. View models are instead created for each owner that asks.
 */
package com.bravoria.connectedcooking.di.modules

import android.content.Context
import com.bravoria.connectedcooking.domain.adapters.AuthoritiesAdapter
import com.bravoria.connectedcooking.domain.adapters.ChamberStatusAdapter
import com.bravoria.connectedcooking.domain.adapters.RecipeDetailTypeAdapter
import com.bravoria.connectedcooking.domain.auth.AuthApi
import com.bravoria.connectedcooking.domain.auth.AuthUseCase
import com.bravoria.connectedcooking.domain.basket.BasketApi
import com.bravoria.connectedcooking.domain.basket.BasketUseCase
import com.bravoria.connectedcooking.domain.cart.CartItemHolder
import com.bravoria.connectedcooking.domain.cart.CartUseCase
import com.bravoria.connectedcooking.domain.chamberItem.ChamberApi
import com.bravoria.connectedcooking.domain.chamberItemDetail.ChamberUseCase
import com.bravoria.connectedcooking.domain.cookbook.CookbookApi
import com.bravoria.connectedcooking.domain.cookbook.CookbookUseCase
import com.bravoria.connectedcooking.domain.cookingItem.CookingItemApi
import com.bravoria.connectedcooking.domain.cookingItem.filter.CookingItemFilterApi
import com.bravoria.connectedcooking.domain.cookingItem.filter.CookingItemFilterUseCase
import com.bravoria.connectedcooking.domain.device.DeviceApi
import com.bravoria.connectedcooking.domain.device.DeviceUseCase
import com.bravoria.connectedcooking.domain.dish.DishApi
import com.bravoria.connectedcooking.domain.dish.DishUseCase
import com.bravoria.connectedcooking.domain.error.RxErrorHandlingCallAdapterFactory
import com.bravoria.connectedcooking.domain.group.GroupApi
import com.bravoria.connectedcooking.domain.group.GroupUseCase
import com.bravoria.connectedcooking.domain.groupDevice.GroupDeviceApi
import com.bravoria.connectedcooking.domain.groupDevice.GroupDeviceUseCase
import com.bravoria.connectedcooking.domain.ingredient.IngredientApi
import com.bravoria.connectedcooking.domain.ingredient.IngredientUseCase
import com.bravoria.connectedcooking.domain.messaging.FirebaseMessagingUseCase
import com.bravoria.connectedcooking.domain.messaging.RegisterApi
import com.bravoria.connectedcooking.domain.recipe.RecipeApi
import com.bravoria.connectedcooking.domain.recipe.RecipeUseCase
import com.bravoria.connectedcooking.domain.servicepartner.CompanyApi
import com.bravoria.connectedcooking.domain.servicepartner.CompanyUseCase
import com.bravoria.connectedcooking.domain.session.AuthorizationInterceptor
import com.bravoria.connectedcooking.domain.session.SentryInterceptor
import com.bravoria.connectedcooking.domain.session.SharedPreferencesRepository
import com.bravoria.connectedcooking.domain.session.UserSessionRepository
import com.bravoria.connectedcooking.domain.session.authorities.AuthorityUseCase
import com.bravoria.connectedcooking.domain.url.UrlUseCase
import com.bravoria.connectedcooking.ui.cookingitem.HomeViewModel
import com.bravoria.connectedcooking.ui.login.LoginViewModel
import com.bravoria.connectedcooking.ui.main.MainViewModel
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

private val sessionModule = module {
    // One app-private preferences file that the session repositories share; values stored under a
    // different name would not be read.
    single { androidContext().getSharedPreferences("connected_cooking", Context.MODE_PRIVATE) }
    single { SharedPreferencesRepository(get()) }
    single { UserSessionRepository(get()) }
    single { AuthorityUseCase(get()) }
}

private val networkModule = module {
    single {
        // Moshi tries its factories in the order they are added, so the three type adapters win
        // over KotlinJsonAdapterFactory, which is added last.
        Moshi.Builder()
            .add(AuthoritiesAdapter())
            .add(ChamberStatusAdapter())
            .add(RecipeDetailTypeAdapter())
            .add(KotlinJsonAdapterFactory())
            .build()
    }
    single {
        // Interceptors run in the order added, so SentryInterceptor sees the request that
        // AuthorizationInterceptor passes on.
        OkHttpClient.Builder()
            .addInterceptor(AuthorizationInterceptor(get()))
            .addInterceptor(SentryInterceptor())
            .build()
    }
    single {
        // Retrofit needs a base URL that ends in "/", so one is appended to the host. An endpoint
        // path that starts with "/", like AuthApi's, drops any path of the base URL and keeps only
        // its scheme, host and port.
        Retrofit.Builder()
            .baseUrl(UrlUseCase.HOST + "/")
            .client(get())
            .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
            .addConverterFactory(MoshiConverterFactory.create(get()))
            .build()
    }
    // Each API interface is created once from the shared Retrofit, so every use case that asks for
    // that API gets the same instance.
    single { get<Retrofit>().create(AuthApi::class.java) }
    single { get<Retrofit>().create(BasketApi::class.java) }
    single { get<Retrofit>().create(ChamberApi::class.java) }
    single { get<Retrofit>().create(CookbookApi::class.java) }
    single { get<Retrofit>().create(CookingItemApi::class.java) }
    single { get<Retrofit>().create(CookingItemFilterApi::class.java) }
    single { get<Retrofit>().create(CompanyApi::class.java) }
    single { get<Retrofit>().create(DeviceApi::class.java) }
    single { get<Retrofit>().create(DishApi::class.java) }
    single { get<Retrofit>().create(GroupApi::class.java) }
    single { get<Retrofit>().create(GroupDeviceApi::class.java) }
    single { get<Retrofit>().create(IngredientApi::class.java) }
    single { get<Retrofit>().create(RecipeApi::class.java) }
    single { get<Retrofit>().create(RegisterApi::class.java) }
}

private val useCaseModule = module {
    // Both arguments are resolved by type: the AuthApi from the network module and the
    // UserSessionRepository from the session module.
    single { AuthUseCase(get(), get()) }
    // androidContext() needs Koin to have been started with a context, or it throws.
    single { UrlUseCase(androidContext(), get()) }
    single { FirebaseMessagingUseCase(get()) }
    // One CartItemHolder for the whole process.
    single { CartItemHolder() }
    single { CartUseCase(get()) }
    single { BasketUseCase(get()) }
    single { ChamberUseCase(get()) }
    single { CookbookUseCase(get()) }
    single { CookingItemFilterUseCase(get()) }
    single { CompanyUseCase(get()) }
    single { DeviceUseCase(get()) }
    single { DishUseCase(get()) }
    single { GroupUseCase(get()) }
    single { GroupDeviceUseCase(get()) }
    single { IngredientUseCase(get()) }
    single { RecipeUseCase(get()) }
}

private val viewModelModule = module {
    // Each owner gets its own LoginViewModel, which its ViewModelStore keeps across configuration
    // changes; the three arguments are resolved by type from the singles.
    viewModel { LoginViewModel(get(), get(), get()) }
    viewModel { MainViewModel(get()) }
    viewModel { HomeViewModel(get(), get(), get()) }
}

/**
 * The list order does not affect resolution, because get() finds a definition in any module once
 * all of them are loaded.
 */
val applications: List<Module> = listOf(sessionModule, networkModule, useCaseModule, viewModelModule)
