package unnamed;

/**
 * An offline map event: its type, the engine's state and the event's data.
 */
class OfflineEvent {

	int type;

	int state;

	int data;

	OfflineEvent(int type, int state, int data) {
		this.type = type;
		this.state = state;
		this.data = data;
	}
}
