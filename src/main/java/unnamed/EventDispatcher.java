/*
 * Forwards offline events to a single callback. Events are dropped when there is no callback or
 * SdkConfig.enabled is false, and only the three OfflineManager type codes are passed on.
 */
package unnamed;

/*
 * 事件分派
 */
class EventDispatcher {

	private MapEventCallback listener = null;

	public EventDispatcher(MapEventCallback listener) {

		this.listener = listener;
	}

	public void dispatch(OfflineEvent e) {

		if (listener == null || SdkConfig.enabled == false) {

			return;
		}

		switch (e.type) {
		
		case OfflineManager.CODE_TYPE_NONE: {

			listener.onEvent(e.type, e.data);
			break;
		}

		case OfflineManager.CODE_TYPE_LIST: {

			listener.onEvent(e.type, e.data);
			break;
		}
		case OfflineManager.CODE_TYPE_PROGRESS: {

			listener.onEvent(e.type, e.data);
			break;
		}

		default:
			break;
		}
	}
}
