package com.ibm.imc.core.runtime.testplugin;

import com.ibm.imc.core.runtime.messages.internal.MessagesMessageProvider;

/**
 * The message provider that a test plug-in contributes beside the runtime's.
 */
public class TestMessageProvider extends MessagesMessageProvider {
	protected String getResourceBundleName() {
		return "test-messages";
	}

	protected String getContributionId() {
		return "test.messages";
	}
}
