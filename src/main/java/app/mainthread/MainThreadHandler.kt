/*
 * Creates a Handler on the main looper and exposes it as mainDispatcher. When asked for an async
 * handler, it reaches Handler.createAsync through reflection.
 */
package app.mainthread

import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.InvocationTargetException

object MainThreadHandler {

    @Volatile
    private var choreographer: Choreographer? = null

    @JvmField
    val mainDispatcher: Dispatcher? = try {
        HandlerDispatcher(createHandler(Looper.getMainLooper(), true))
    } catch (e: Throwable) {
        null
    }

    @JvmStatic
    @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    fun createHandler(looper: Looper, async: Boolean): Handler {
        if (async) {
            val constructor =
                Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
            return constructor.invoke(null, looper) as Handler
        }
        return Handler(looper)
    }
}
