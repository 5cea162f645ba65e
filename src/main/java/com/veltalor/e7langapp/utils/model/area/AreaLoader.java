/*
 * Loads a three-level region list from assets/area.plist on a background thread into three
 * parallel lists: states, each state's cities, and each city's areas. Indexes line up across the
 * lists, so getCities().get(i) belongs to getStates().get(i), and getAreas().get(i).get(j) belongs
 * to that state's j-th city. requestLoad runs the callback at once if loading has finished;
 * otherwise it starts a load whose thread runs the callback at the end. A parse error is printed,
 * leaves loaded false and skips the callback.
 */
package com.veltalor.e7langapp.utils.model.area;

import android.content.Context;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListFormatException;
import com.dd.plist.PropertyListParser;
import com.veltalor.e7langapp.utils.callback.OnComplete;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * 区域信息
 */

public class AreaLoader {

    /**
     * Keeps the Context from the first getInstance call; contexts passed to later calls are
     * ignored.
     */
    private static AreaLoader instance;
    private Context context;
    private boolean loaded = false;
    private OnComplete callback;
    /**
     * The getters return these lists themselves, so callers see the very objects the loader
     * appends to.
     */
    private List<String> states =  new ArrayList<>();
    private List<List<String>> cities = new ArrayList<>();
    private List<List<List<String>>> areas = new ArrayList<>();

    public static AreaLoader getInstance(Context c){
        if(instance == null){
            instance = new AreaLoader(c);
        }
        return  instance;
    }

    private AreaLoader(Context c){this.context = c; }

    /**
     * When already loaded, the callback runs on the caller's thread; otherwise it runs later on
     * the loader thread.
     */
    public void requestLoad(){
        if(loaded){
            if(callback != null)callback.run();
        }else{
            loadAreas();
        }
    }

    /**
     * Read only when a load ends or in requestLoad, so a callback set after loading finished runs
     * on the next requestLoad.
     */
    public void setCallback(OnComplete c){
        this.callback = c;
    }

    public boolean isLoaded(){
        return loaded;
    }

    public List<String> getStates() {
        return states;
    }

    public List<List<String>> getCities() {
        return cities;
    }

    public List<List<List<String>>> getAreas() {
        return areas;
    }

    /**
     * 读取 assets/area.plist
     */
    private void loadAreas(){
        new Thread(new Runnable() {
            @Override
            public void run() {


                try{
                    InputStream inputStream = context.getResources().getAssets().open("area.plist");
                    // The root must be an array of dictionaries, each with a "state" string and a
                    // "cities" array; a different shape throws ClassCastException, which none of
                    // the catches below handles.
                    NSArray stateArray = (NSArray)PropertyListParser.parse(inputStream);
                    for (int i = 0; i < stateArray.count(); i++) {
                        // The casts rely on toJavaObject turning the cities array into Object[]
                        // and each city dictionary into a HashMap.
                        Object[] cityArray = (Object[])((NSDictionary) stateArray.objectAtIndex(i)).objectForKey("cities").toJavaObject();
                        String state = ((NSDictionary) stateArray.objectAtIndex(i)).objectForKey("state").toJavaObject().toString();
                        states.add(state);

                        List<List<String>> stateAreas = new ArrayList<>();
                        List<String> stateCities = new ArrayList<>();

                        for (int j = 0; j < cityArray.length; j++) {
                            stateCities.add(((HashMap) cityArray[j]).get("city").toString());
                            Object[] areaArray = ((Object[])((HashMap) cityArray[j]).get("areas"));
                            List<String> cityAreas = new ArrayList<>();
                            // A city with no areas gets a single " " entry, so each city's area
                            // list is non-empty; e.g. [] becomes [" "].
                            if (areaArray.length == 0) {
                                cityAreas.add(" ");
                            }else {
                                for (int k = 0; k < areaArray.length; k++) {
                                    cityAreas.add(areaArray[k].toString());
                                }
                            }
                            stateAreas.add(cityAreas);
                        }

                        // Appended after the city loop, so index i in cities and areas matches
                        // index i in states.
                        cities.add(stateCities);
                        areas.add(stateAreas);
                    }
                    // Set only after every state is parsed; an exception midway leaves partly
                    // filled lists and loaded false.
                    loaded = true;
                    if(callback != null)callback.run();

                }catch (IOException e){
                    e.printStackTrace();
                }catch (PropertyListFormatException em){
                    em.printStackTrace();
                }catch (java.text.ParseException pe){
                    pe.printStackTrace();
                }catch (ParserConfigurationException pce){
                    pce.printStackTrace();
                }catch (SAXException  se){
                    se.printStackTrace();
                }
            }
        }).start();
    }

}
