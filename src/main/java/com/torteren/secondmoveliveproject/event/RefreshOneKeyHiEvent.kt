package com.torteren.secondmoveliveproject.event

/**
 * Asks an open greeting dialog to show the stored combo again.
 */
class RefreshOneKeyHiEvent
