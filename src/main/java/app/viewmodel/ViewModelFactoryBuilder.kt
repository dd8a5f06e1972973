/*
 * Gathers typed ViewModel initializers and turns them into a ViewModelProvider.Factory;
 * initializers added after build do not reach a factory already built.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

class ViewModelFactoryBuilder {

    private val initializers = mutableListOf<ViewModelInitializer<*>>()

    fun build() : ViewModelProvider.Factory {
        return InitializerViewModelFactory(*initializers.toTypedArray())
    }

    fun <T : ViewModel> addInitializer(clazz: KClass<T>, initializer: (CreationExtras) -> T) {
        this.initializers += ViewModelInitializer(clazz.java, initializer)
    }
}
