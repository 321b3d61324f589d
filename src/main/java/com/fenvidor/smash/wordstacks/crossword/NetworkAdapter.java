package com.fenvidor.smash.wordstacks.crossword;

/**
 * The app's own mediated network, named only by class in MoPub's mediation settings.
 */
public class NetworkAdapter {
}
