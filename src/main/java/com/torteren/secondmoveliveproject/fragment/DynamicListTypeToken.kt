/*
 * Gson type token capturing HotDynamicBean for parsing dynamic-list responses.
 */
package com.torteren.secondmoveliveproject.fragment

import com.torteren.secondmoveliveproject.bean.HotDynamicBean

class DynamicListTypeToken : com.google.gson.reflect.TypeToken<HotDynamicBean>() {

}
