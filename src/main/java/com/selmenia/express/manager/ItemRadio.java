/*
 * Immutable triple handed to RadiophonyService.initialize; only radioUrl drives playback, while
 * the name and frequency are just stored and returned by the getters.
 */
package com.selmenia.express.manager;

/**
 * A station as the player needs it: its name, its slogan (shown as the frequency) and its stream url.
 */
public class ItemRadio {
    private final String radioName, radioFreq, radioUrl;

    public ItemRadio(String radioName, String radioFreq, String radioUrl) {
        this.radioName = radioName;
        this.radioFreq = radioFreq;
        this.radioUrl = radioUrl;
    }

    public String getRadioName() {
        return radioName;
    }

    public String getRadioFreq() {
        return radioFreq;
    }

    public String getRadioUrl() {
        return radioUrl;
    }
}
