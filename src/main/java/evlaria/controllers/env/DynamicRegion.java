/*
 * Contract for objects that follow the server region, with default and local region names.
 */
package evlaria.controllers.env;

public interface DynamicRegion {
	String DEFAULT_REGION = "us-east-1";
	String LOCAL_REGION = "local";

	boolean isLocal();

	void onRegionChanged(String region);
}
