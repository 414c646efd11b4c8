/*
 * Checks a preference store built with RxPreferenceDataStoreBuilder: it writes a value, reads it
 * back both from the update result and from the data stream, keeps its file under the app's files
 * directory, and ends disposed.
 */
package androidx.datastore.preferences.rxjava3

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import org.robolectric.RuntimeEnvironment
import io.reactivex.rxjava3.core.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The builder makes an RxDataStore<Preferences> in files/datastore/{name}.preferences_pb. */
@RunWith(RobolectricTestRunner::class)
class RxPreferenceDataStoreBuilderTest {

    @Test
    fun writesAndReadsBackAPreference() {
        val context = RuntimeEnvironment.getApplication()
        val store = RxPreferenceDataStoreBuilder(context, "a2test").build()
        val key = stringPreferencesKey("greeting")
        try {
            // The lambda returns the changed preferences as a Single, and blockingGet waits until
            // they are stored and returns them.
            val written = store.updateDataAsync { prefs ->
                val changed = prefs.toMutablePreferences()
                changed[key] = "hello"
                Single.just<Preferences>(changed)
            }.blockingGet()
            assertEquals("hello", written[key])
            assertEquals("hello", store.data().blockingFirst()[key])
            assertTrue(File(context.filesDir, "datastore/a2test.preferences_pb").isFile)
        } finally {
            // Runs even when an assertion above fails; the check after the block then confirms
            // that the store reports itself disposed.
            store.dispose()
        }
        assertTrue(store.isDisposed)
    }
}
