/*
 * Builds an RxJava 3 RxDataStore over a Preferences DataStore. build makes a coroutine scope whose
 * dispatcher is ioScheduler, which is Schedulers.io() by default. It creates the store with
 * PreferenceDataStoreFactory from the corruption handler, the migrations and that scope, then
 * wraps it with RxDataStore.create in the same scope. The file comes from produceFile when set,
 * otherwise from the constructor's context and name.
 */
package androidx.datastore.preferences.rxjava3

import android.content.Context

import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.rxjava3.RxDataStore

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.File
import java.util.concurrent.Callable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.rx3.asCoroutineDispatcher

class RxPreferenceDataStoreBuilder constructor(context: Context, name: String) {
	
	private var corruptionHandler: ReplaceFileCorruptionHandler<Preferences>? = null
	private val dataMigrations: MutableList<DataMigration<Preferences>> = mutableListOf<DataMigration<Preferences>>()
	
	private var ioScheduler: Scheduler = Schedulers.io()
	
	private var produceFile: Callable<File>? = null
	
	private var context: Context? = null
	
	private var name: String? = null
	
	init {
		this.context = context
		this.name = name
	}
	
	fun build(): RxDataStore<Preferences> {
		// Each build call gets a new Job, so stores from one builder are cancelled apart; the
		// store and its Rx wrapper share this one scope.
		val scope = CoroutineScope(ioScheduler.asCoroutineDispatcher() + Job())
		// Copied into locals because smart casts do not apply to mutable properties; the lambdas
		// below capture these values.
		val produceFile = this.produceFile
		val context = this.context
		val name = this.name
		val preferenceDataStore: DataStore<Preferences>
		
		if (produceFile != null) {
			preferenceDataStore = PreferenceDataStoreFactory.create(corruptionHandler, dataMigrations, scope) { produceFile.call() }
		} else if (context != null && name != null) {
			// Without a file producer, the file is derived from the context and the store name
			preferenceDataStore = PreferenceDataStoreFactory.create(corruptionHandler, dataMigrations, scope) {
				// For name "settings" this is filesDir/datastore/settings.preferences_pb of the
				// application context.
				File(context.applicationContext.filesDir, "datastore/$name.preferences_pb")
			}
		} else {
			error("Either produceFile or context and name must be set. This should never happen.")
		}
		
		return RxDataStore.create(preferenceDataStore, scope)
	}
	
}
