/*
 * Reads Chinese regions from a private SQLite database opened in the constructor and shared by
 * every query. getAllCity turns the whole city table into bean objects, getCityInfo finds one
 * region by exact name, and getAllArea collects the regions under a parent. Each query closes its
 * cursors before it returns normally.
 */
package location.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavonex.zadobo.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import location.bean.City;

/**
 *          从地址册文件读入城市类
 */
public class CityDB {
	
	public static final String CITY_DB_NAME = "city.db"; // 城市库文件名称
	
	private static final String CITY_TABLE_NAME="city"; // 城市表名字
	
	private SQLiteDatabase db;
	
	public CityDB(Context context,String path){
		this.db=context.openOrCreateDatabase(path, Context.MODE_PRIVATE, null);
	}
	
	/**
	 * 获取全国所有城市
	 * @return
	 */
	public List<City> getAllCity(){
		List<City> list=new ArrayList<City>();
		// Holds the name from the latest two-character row, so each city takes the province listed
		// above it in cursor order; cities read before any province row get null.
		String province = null;
		Cursor c = db.rawQuery("SELECT * from "+CITY_TABLE_NAME, null);
		while(c.moveToNext()){
			String code =c.getString(c.getColumnIndex("code"));
			if(!StringUtils.isBlank(code)){
				if(code.length()==2){
					province = c.getString(c.getColumnIndex("area_name"));
				}
			}
			if(!StringUtils.isBlank(code)){
				// Blank codes and other lengths are skipped; for example "32" sets the province
				// and "3205" becomes a city under it.
				if(code.length()==4){
					String areaname=c.getString(c.getColumnIndex("area_name"));
					String allpy=c.getString(c.getColumnIndex("allpy"));
					String allfirstpy=c.getString(c.getColumnIndex("allfirstpy"));
					String firstpy=c.getString(c.getColumnIndex("firstpy"));
					City item = new City(province, areaname, code, firstpy, allpy, allfirstpy);
					list.add(item);
				}
			}
			
		}
		c.close();
		return list;
	}
	
	/**
	 *字符串处理，去掉地级市的“市”  ，县的“县”字
	 *@param str  原字符串
	 */
	public String parseName(String str){
		String name;
		// Cuts at the first 市, otherwise at the first 县, and keeps the text before it, so "苏州市"
		// gives "苏州"; names with neither come back unchanged.
		if (str.contains("市")) {
			name=str.split("市")[0];
		}else if (str.contains("县")) {
			name=str.split("县")[0];
		}else {
			name=str;
		}
		return name;
	}
	
	/**
	 * 获取城市的属性，包括父级id
	 * @param city
	 * @return
	 */
	public com.quavonex.zadobo.model.City getCityInfo(String city){
		Cursor c = db.rawQuery("SELECT * from "+CITY_TABLE_NAME
				+ " where area_name=?", new String[]{city});
		// Only the first row with exactly this name is used, and no match returns null.
		if (c.moveToFirst()) {
			int id=c.getInt(c.getColumnIndex("id"));
			String code=c.getString(c.getColumnIndex("code"));
			String name=c.getString(c.getColumnIndex("area_name"));
			int parent_id=c.getInt(c.getColumnIndex("parent_id"));
			int floor=c.getInt(c.getColumnIndex("floor"));
			
			com.quavonex.zadobo.model.City cityModel = new com.quavonex.zadobo.model.City();
			cityModel.setAddressname(name);
			cityModel.setCode(code);
			cityModel.setFloor(floor);
			cityModel.setId(id);
			cityModel.setPid(parent_id);
			c.close();
			return cityModel;
		}
		
		c.close();
		return null;
	}
	
	/**
	 * 获取该城市及以下所有层级区域
	 * @param pid  父级ID
	 * @return
	 */
	public List<com.quavonex.zadobo.model.City> getAllArea(int pid, List<com.quavonex.zadobo.model.City> cities){
		Cursor c = db.query(CITY_TABLE_NAME, new String[] { "code"
				}, "parent_id = ?", new String[] { String.valueOf(pid)}, null, null,"id");
		while(c.moveToNext()){
			String code = c.getString(c.getColumnIndex("code"));
			// The prefix match returns the child itself plus every row whose code starts with it,
			// so child "3205" also brings in "320505"; rows are appended to the caller's list,
			// which is returned.
			Cursor cursor=db.query(CITY_TABLE_NAME, new String[]{"id", "area_name",
					"parent_id", "code", "floor"}, "code like ?", new String[]{code + "%"}, null, null, "id");
			while(cursor.moveToNext()){
				setCity(cursor,cities);
			}
			cursor.close();
		}
		
		c.close();
		return cities;
	}
	
	/**
	 * Maps one row to a model and appends it, so the cursor must include the id, area_name,
	 * parent_id, code and floor columns.
	 */
	private void setCity(Cursor c,List<com.quavonex.zadobo.model.City> cities){
		int id=c.getInt(c.getColumnIndex("id"));
		String code=c.getString(c.getColumnIndex("code"));
		String name=c.getString(c.getColumnIndex("area_name"));
		int parent_id=c.getInt(c.getColumnIndex("parent_id"));
		int floor=c.getInt(c.getColumnIndex("floor"));
		
		com.quavonex.zadobo.model.City cityModel = new com.quavonex.zadobo.model.City();
		cityModel.setAddressname(name);
		cityModel.setCode(code);
		cityModel.setFloor(floor);
		cityModel.setId(id);
		cityModel.setPid(parent_id);
		cities.add(cityModel);
	}
	
	
}
