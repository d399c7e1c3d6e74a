/*
 * Lazily resolves a RegisterViewModel through Koin for the given activity, using the stored
 * qualifier, owner supplier and parameters each time it is invoked.
 */
package com.galridex.nativeLogin.ui.login

import androidx.appcompat.app.AppCompatActivity
import com.galridex.nativeLogin.viewmodel.RegisterViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class RegisterViewModelProvider(private val activity: AppCompatActivity, private val qualifier: Qualifier?, private val owner: () -> ViewModelOwner, private val parameters: ParametersDefinition? ) : Function0<RegisterViewModel> {
    override fun invoke(): RegisterViewModel {
        // The owner supplier, such as ActivityViewModelOwnerProvider, decides which store scopes
        // the view model.
        return activity.getViewModel(qualifier = qualifier, owner = owner, clazz = RegisterViewModel::class, parameters = parameters)
    }

}
