package androidx.datastore.preferences.b

import android.content.Context

import androidx.datastore.a.a.b_2
import androidx.datastore.a.f
import androidx.datastore.preferences.a.c
import androidx.datastore.preferences.a.d

import io.reactivex.rxjava3.b.o

import java.io.File
import java.util.concurrent.Callable

import kotlin.coroutines.g

import kotlinx.coroutines.am
import kotlinx.coroutines.bs
import kotlinx.coroutines.f.e

class a_2 constructor(context: Context, name: String) {
	
	private var aDq: b_2<d>? = null
	private val aDr: MutableList<androidx.datastore.a.d<d>> = mutableListOf<androidx.datastore.a.d<d>>()
	
	private var aDp: o = io.reactivex.rxjava3.h.a_2.btX()
	
	private var aDo: Callable<File>? = null
	
	private var context: Context? = null
	
	private var name: String? = null
	
	init {
		this.context = context
		this.name = name
	}
	
	fun Ae(): androidx.datastore.b.a_2<d> {
		val scope = am.e(e.e(aDp).plus(bs.b(null, 1, null) as g))
		val produceFile = this.aDo
		val context = this.context
		val name = this.name
		val preferenceDataStore: f<d>
		
		if (produceFile != null) {
			preferenceDataStore = c.aza.a(aDq, aDr, scope) { produceFile.call() }
		} else if (context != null && name != null) {
			// Without a file producer, the file is derived from the context and the store name
			preferenceDataStore = c.aza.a(aDq, aDr, scope) {
				File(context.applicationContext.filesDir, "datastore/$name.preferences_pb")
			}
		} else {
			error("Either produceFile or context and name must be set. This should never happen.")
		}
		
		return androidx.datastore.b.a_2.aDs.a(preferenceDataStore, scope)
	}
	
}
