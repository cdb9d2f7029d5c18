package coroutines

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/** Context for background scopes: IO threads, one failing child does not cancel the others. */
fun scopeContext(): CoroutineContext = SupervisorJob() + Dispatchers.IO
