package com.brarenia.ThawaBridge.models.sentinel;

/**
 * Holds nothing; it is only logged as JSON.
 */
public class Sentinel {
}
