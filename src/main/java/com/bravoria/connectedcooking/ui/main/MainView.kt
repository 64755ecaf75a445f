package com.bravoria.connectedcooking.ui.main

/**
 * The main screen, as its view model's owner.
 */
interface MainView
