/*
 * Loads every city from city.db, copying the database first if needed, and shows their names in a
 * plain list; tapping a row returns that City and finishes.
 */
package location.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quavonex.zadobo.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import location.app.InitCity;
import location.bean.City;

/**
 * 选择城市：列出 city.db 中的全部城市，点击后以 "city" 返回所选城市
 */
public class SelectCityActivity extends BaseActivity {

	private List<City> cityList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cityList = new InitCity(this).getCityDB().getAllCity();
		List<String> names = new ArrayList<String>();
		// Names are added in list order, so a row position is also the index into cityList.
		for (City city : cityList) {
			names.add(city.getCity());
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The City object itself is returned, passed as a Serializable extra.
				intent.putExtra("city", cityList.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		setContentView(listView);
	}
}
