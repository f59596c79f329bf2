// Stand-in for the AerServ ad SDK (an ad service, not to be had here): the events it reports.
package com.aerserv.sdk;

public enum AerServEvent {
    AD_LOADED, AD_IMPRESSION, AD_CLICKED, AD_FAILED, AD_COMPLETED, AD_DISMISSED, PRELOAD_READY, VC_READY, VC_REWARDED
}
