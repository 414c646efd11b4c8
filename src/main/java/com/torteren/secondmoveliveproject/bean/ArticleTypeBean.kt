/*
 * A single post category name, null by default.
 */
package com.torteren.secondmoveliveproject.bean

class ArticleTypeBean(val articleType: String? = null)
