/*
 * Checks the weather screen for the default city, and again after a hot city is picked on the city
 * screen. Both tests wait until the temperature text is no longer empty, which marks the first
 * answer from the local server. In the second test the main screen stays alive while the city
 * screen is built, and the pick is expected to reach it and refresh its values.
 */
package legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.weather.WeatherMainActivity;
import com.ralnevex.sbwh.weather.chengecity.WeatherAddCityActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    @Test
    public void showsTheWeatherOfTheDefaultCity() {
        WeatherMainActivity activity = Robolectric.buildActivity(WeatherMainActivity.class).setup().get();
        TextView temperature = activity.findViewById(R.id.weather_main_weatherTemperature_textview);
        // Empty text means the forecast has not arrived yet.
        Servers.await(() -> temperature.getText().length() > 0);
        assertEquals("9°", temperature.getText().toString());
        assertEquals("多云", ((TextView) activity.findViewById(R.id.weather_main_weatherType_textview)).getText().toString());
        assertEquals("良", ((TextView) activity.findViewById(R.id.air_quality_level)).getText().toString());
        // Temperature, weather type, air quality level and lunar date all come from the same
        // answer.
        assertEquals("农历冬月初四", ((TextView) activity.findViewById(R.id.weather_main_lunar_textview)).getText().toString());
    }

    @Test
    public void pickingAHotCityShowsItsWeather() {
        WeatherMainActivity weather = Robolectric.buildActivity(WeatherMainActivity.class).setup().get();
        TextView temperature = weather.findViewById(R.id.weather_main_weatherTemperature_textview);
        // The default city's weather is shown first, so the later change to 7° proves that a new
        // load happened.
        Servers.await(() -> temperature.getText().length() > 0);

        WeatherAddCityActivity cities = Robolectric.buildActivity(WeatherAddCityActivity.class).setup().get();
        GridView hot = cities.findViewById(R.id.weather_change_city_hot_city);
        // Position 1 with id 1 is the second hot city, and picking it finishes the city screen.
        hot.performItemClick(null, 1, 1);
        assertTrue(cities.isFinishing());
        // The main screen updates asynchronously after the pick, so the new temperature is polled.
        Servers.await(() -> "7°".equals(temperature.getText().toString()));
        assertEquals("晴", ((TextView) weather.findViewById(R.id.weather_main_weatherType_textview)).getText().toString());
    }
}
