// A small working replacement of RxDataStore from the AndroidX artifact datastore-rxjava3 (not served
// here), written from its one caller in this tree; it hands on to the served DataStore and to
// kotlinx-coroutines-rx3.
package androidx.datastore.rxjava3

import androidx.datastore.core.DataStore
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Function
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.rx3.asFlowable
import kotlinx.coroutines.rx3.asSingle
import kotlinx.coroutines.rx3.await

/**
 * A DataStore seen through RxJava 3. Its work runs in [scope]; dispose() cancels the scope, after
 * which the store must not be used.
 */
class RxDataStore<T : Any> private constructor(
    private val store: DataStore<T>,
    private val scope: CoroutineScope,
) : Disposable {

    /** The context for the Rx bridges: the scope's dispatcher without its Job. */
    private val rxContext = scope.coroutineContext.minusKey(Job)

    /** The stored value, and every later one. */
    fun data(): Flowable<T> = store.data.asFlowable(rxContext)

    /**
     * Replaces the stored value with the one [transform] makes from the current one, starting at
     * once; the Single gives the value stored.
     */
    fun updateDataAsync(transform: Function<T, Single<T>>): Single<T> =
        scope.async { store.updateData { current -> transform.apply(current).await() } }.asSingle(rxContext)

    override fun dispose() {
        scope.cancel()
    }

    override fun isDisposed(): Boolean = !scope.isActive

    companion object {
        @JvmStatic
        fun <T : Any> create(store: DataStore<T>, scope: CoroutineScope): RxDataStore<T> = RxDataStore(store, scope)
    }
}
