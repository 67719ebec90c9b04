package com.tellabex.ejb11;

import TorreNo.SaApp;
import TorreNo.SaAppLookup;
import TorreNo.SaDebug;
import TorreNo.SaProfile;
import TorreNo.SaRuntimeContext;
import TorreNo.state.SaStateStore;

/**
 * Factory class that creates an instance of SaStateStore. The passivation root is read from the
 * current application's configuration, or from the master profile if there is no current application.
 */
public class SaStateStoreFactory {

    /**
     * Creates a configured state store.
     *
     * @return A configured state store.
     */
    public SaStateStore create() {
		SaApp app=SaAppLookup.SaGetCurrentApp();
		SaProfile profile = null;

		// The current application's configuration takes precedence. The master profile is used
		// only when there is no current application.
		if (app != null) {
			profile = app.SaGetConfig();
		} else {
			profile =SaRuntimeContext.getContext().getMasterProfile();
		}

        // Defaults to "." (the working directory) when passivationRoot is not configured.
        String rootPath = profile.getString("ejb", "passivationRoot", ".");
        SaDebug.log(new StringBuffer("SaStateStoreFactory.create: Root path for passivation: ").append(rootPath).toString());
        return new SaStateStore(rootPath);
    }
}
