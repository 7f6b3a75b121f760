/* Stand-in for AdScope AMPS (xyz.adscope.amps), not served by Maven Central: the request the app builds. */
package xyz.adscope.amps.config;

public class AMPSRequestParameters {
    public String spaceId;
    public int timeOut;
    public int width;
    public int height;

    public static class Builder {
        private final AMPSRequestParameters parameters = new AMPSRequestParameters();

        public Builder setSpaceId(String spaceId) { parameters.spaceId = spaceId; return this; }

        public Builder setTimeOut(int timeOut) { parameters.timeOut = timeOut; return this; }

        public Builder setWidth(int width) { parameters.width = width; return this; }

        public Builder setHeight(int height) { parameters.height = height; return this; }

        public AMPSRequestParameters build() { return parameters; }
    }
}
