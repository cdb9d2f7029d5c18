package coroutine

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** Builds the context of a scope that lives on the main thread and survives failed children. */
object ContextFactory {
    fun create(): CoroutineContext = SupervisorJob() + Dispatchers.Main.immediate
}
