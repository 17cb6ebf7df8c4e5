package common.util

import android.content.Context
import app.analytics.AppConfig

/**
 * Texts looked up by key: the server's dictionary first, else the string resource of that name.
 */
object ResourceUtils {
    @JvmStatic
    fun getDictionaryString(context: Context, key: String): String {
        AppConfig.getInstance().strings[key]?.let { return it.replace("\\n", "\n") }
        val id = context.resources.getIdentifier(key, "string", context.packageName)
        return if (id == 0) "" else context.getString(id)
    }
}
