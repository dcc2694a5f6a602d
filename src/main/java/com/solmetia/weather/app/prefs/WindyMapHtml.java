/*
 * Produces a complete HTML page showing an interactive Windy weather map that fills the whole
 * view, centred on the given coordinates at zoom 5 with the chosen layer. The page loads Leaflet
 * and the Windy boot script over the network, so it renders only when those can be fetched.
 */
package com.solmetia.weather.app.prefs;

public class WindyMapHtml {
    /**
     * Layer names passed as overlay. The string is written into the page without escaping, inside
     * double quotes, so it must be one of these plain names.
     */
    public static final String WIND_OVERLAY = "wind";
    public static final String RAIN_OVERLAY = "rain";
    public static final String CLOUDS_OVERLAY = "clouds";
    public static final String TEMP_OVERLAY = "temp";
    public static final String PRESSURE_OVERLAY = "pressure";
    public static final String CURRENTS_OVERLAY = "currents";
    public static final String WAVES_OVERLAY = "waves";


    /**
     * lat and lon are appended using Java's double formatting: 48.85 stays 48.85 and 0.0001
     * becomes 1.0E-4, both valid JavaScript numbers. The wind metric is set to km/h whichever
     * overlay is chosen.
     */
    public static String buildWindyHtml(String overlay, double lat, double lon) {
        return "<!DOCTYPE html>\n" +
                "<html>\n" +
                "  <head>\n" +
                "    <script src=\"https://unpkg.com/leaflet@1.4.0/dist/leaflet.js\"></script>\n" +
                "    <script src=\"https://api4.windy.com/assets/libBoot.js\"></script>\n" +
                "    <style>\n" +
                "       body { \n" +
                "           display: block;\n" +
                "           margin: 0px;\n" +
                "       }\n" +
                "\n" +
                "       body:focus { \n" +
                "           outline: none;\n" +
                "       }\n" +
                "\n" +
                "       #windy {\n" +
                "           width: 100%;\n" +
                "           height: 100vh;\n" +
                "       }\n" +
                "    </style>\n" +
                "  </head>\n" +
                "  <body>\n" +
                "    <div id=\"windy\"></div>\n" +
                "\n" +
                "    <script>\n" +
                "\n" +
                "    const options = {\n" +
                "\n" +
                "                // Required: API key\n" +
                "                key: 'YOUR_WINDY_API_KEY',\n" +
                "\n" +
                "                // Put additional console output\n" +
                "                verbose: true,\n" +
                "\n" +
                "                // Optional: Initial state of the map\n" +
                "                lat: "+lat+",\n" +
                "                lon: "+lon+",\n" +
                "                zoom: 5,\n" +

                "        }\n" +
                "\n" +
                "    // Initialize Windy API\n" +
                "    windyInit( options, windyAPI => {\n" +
                "        // windyAPI is ready, and contain 'map', 'store',\n" +
                "        // 'picker' and other usefull stuff\n" +
                "\n" +
                "        const { map, overlays, store } = windyAPI\n" +
                "        // .map is instance of Leaflet map\n" +
                "\n" +
                "       store.set('overlay', \"" + overlay + "\")\n" +
                "       overlays.wind.setMetric('km/h')\n" +
                "        // Metric for wind was changed to km/h\n" +
                "    })\n" +
                "\n" +
                "    </script>\n" +
                "\n" +
                "  </body>\n" +
                "</html>";
    }



}
