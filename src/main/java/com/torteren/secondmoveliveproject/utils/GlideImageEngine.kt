package com.torteren.secondmoveliveproject.utils

import com.zhihu.matisse.engine.ImageEngine

/** The image engine handed to the Matisse picker. */
class GlideImageEngine : ImageEngine
