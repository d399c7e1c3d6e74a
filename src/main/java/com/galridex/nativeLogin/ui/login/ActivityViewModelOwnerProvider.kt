/*
 * Supplies the given activity as the Koin view-model owner each time it is invoked, for lazy
 * lookups.
 */
package com.galridex.nativeLogin.ui.login

import androidx.appcompat.app.AppCompatActivity
import org.koin.androidx.viewmodel.ViewModelOwner

class ActivityViewModelOwnerProvider(private val activity: AppCompatActivity) : () -> ViewModelOwner{
    override fun invoke(): ViewModelOwner {
        return ViewModelOwner.from(activity)
    }

}
