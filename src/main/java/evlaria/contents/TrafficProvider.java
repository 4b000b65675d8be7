/*
 * Reports traffic state changes to the server through TrafficApi, each wrapped in an anonymous
 * action passed to the inherited request method. outOfTraffic and trafficDetected differ only in
 * which API call runs in onActionBackground. trafficLevel is captured as a final parameter so the
 * background call can read it.
 */
package evlaria.contents;

import androidx.annotation.Nullable;

import evlaria.connection.http.api.TrafficApi;

import org.json.JSONObject;

public class TrafficProvider extends ApiConnectionProvider {
	public final TrafficApi trafficApi;

	public TrafficProvider(TrafficApi trafficApi) {
		this.trafficApi = trafficApi;
	}

	public void outOfTraffic() {
		request(new ActionWithCallbackResponse() {
			@Nullable
			@Override
			public JSONObject onActionBackground() {
				return trafficApi.outOfTraffic();
			}

			@Override
			public void onResponse(@Nullable JSONObject object) {
				// isSuccess is inherited and receives the reply, which may be null.
				if (!isSuccess(object)) {
					new StringBuilder().append("outOfTraffic fail json = ").append(object == null ? null : object);
				}
			}
		});
	}

	public void trafficDetected(final int trafficLevel) {
		request(new ActionWithCallbackResponse() {
			@Nullable
			@Override
			public JSONObject onActionBackground() {
				return trafficApi.trafficDetected(trafficLevel);
			}

			@Override
			public void onResponse(@Nullable JSONObject object) {
				if (!isSuccess(object)) {
					new StringBuilder().append("trafficDetected fail json = ").append(object == null ? null : object);
				}
			}
		});
	}
}
