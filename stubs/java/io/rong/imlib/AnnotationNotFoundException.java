// Stand-in for the RongCloud IM SDK's AnnotationNotFoundException: RongIM.registerMessageType
// throws it for a message class without @MessageTag.
package io.rong.imlib;

public class AnnotationNotFoundException extends Exception {

	public AnnotationNotFoundException(String message) {
		super(message);
	}
}
