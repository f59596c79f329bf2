// Stand-in for the AerServ ad SDK (an ad service, not to be had here): the listener of its events.
package com.aerserv.sdk;

import java.util.List;

public interface AerServEventListener {
    void onAerServEvent(AerServEvent event, List<Object> args);
}
