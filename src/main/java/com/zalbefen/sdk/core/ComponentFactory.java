/*
 * Keeps one shared registry that maps integer component types to class names and to an instance of
 * each. init reads plugin_config.xml from the app's assets and, for each plugin element, loads and
 * instantiates the named class under its type. getComponent returns that stored instance, while
 * initComponent builds a fresh one from the recorded name. loadComponentInfoAuto instead finds
 * IComponent implementations by scanning the app's dex cache and caches the result as JSON.
 */
package com.zalbefen.sdk.core;

import android.app.Activity;
import android.util.Log;
import android.util.Xml;

import com.zalbefen.sdk.classUtil.ClassFinder;
import com.zalbefen.sdk.classUtil.ClassInfo;
import com.zalbefen.sdk.util.Utils;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ComponentFactory
{
  /**
   * Created on the first getInstance call and reused afterwards.
   */
  private static ComponentFactory instance = null;

  /**
   * Type to the instance created while loading; read by getComponent.
   */
  private Map<Integer, Object> components = new HashMap();

  /**
   * Type to class name; decides which types initComponent accepts.
   */
  private Map<Integer, String> supportedComponents = new HashMap();

  private ComponentFactory() {}

  public static ComponentFactory getInstance() {
    if (instance == null) {
      instance = new ComponentFactory();
    }
    return instance;
  }

  public void init(Activity activity)
  {
    loadComponentInfo(activity);
  }

  /**
   * Null if init has not run or the type was not configured.
   */
  public Object getComponent(int componentNo) {
    return this.components.get(Integer.valueOf(componentNo));
  }

  private boolean isSupportComponent(int type) {
    return this.supportedComponents.containsKey(Integer.valueOf(type));
  }

  private String getComponentName(int type) {
    if (this.supportedComponents.containsKey(Integer.valueOf(type))) {
      return (String)this.supportedComponents.get(Integer.valueOf(type));
    }

    return null;
  }

  /**
   * Returns a new, unregistered instance on every call; null when the type is unknown, the class
   * is missing or construction throws.
   */
  public Object initComponent(int componentNo)
  {
    Object obj = null;
    try
    {
      if (!isSupportComponent(componentNo)) {
        Log.e("SDKCore", "The config of the SDKCore is not support plugin type:" + componentNo);
        return null;
      }
      Class clazz = Class.forName(getComponentName(componentNo));
      try {
        return clazz.newInstance();
      } catch (Exception e) {
        e.printStackTrace();
      }

      return obj;
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }return obj;
  }

  private void loadComponentInfo(Activity activity)
  {
    String componentsInfo = SDKTools.getAssetConfigs(activity, "plugin_config.xml");
    if (SDKTools.isNullOrEmpty(componentsInfo)) {
      Log.e("Xml Config:", "Don't find \"plugin_config.xml\"!");
      return;
    }
    Log.d("The plugin Str:", componentsInfo);
    XmlPullParser parser = Xml.newPullParser();
    try {
      parser.setInput(new StringReader(componentsInfo));
      int eventCode = parser.getEventType();
      // XmlPullParser constants: 1 is END_DOCUMENT and 2 is START_TAG.
      while (eventCode != 1) {
        switch (eventCode)
        {
        case 2:
          if ("plugin".equals(parser.getName())) {
            // Attributes are read by position, so a plugin element must give the class name first
            // and the numeric type second; a repeated type replaces the earlier one.
            String name = parser.getAttributeValue(0);
            int type = Integer.parseInt(parser.getAttributeValue(1));
            this.supportedComponents.put(Integer.valueOf(type), name);
            // A failure here ends the whole loop through the catch below, so later plugins are
            // skipped. The name is already recorded, so initComponent may accept a type that
            // getComponent returns null for.
            Object component = Class.forName(name).newInstance();
            this.components.put(Integer.valueOf(type), component);
            Log.d("plugin", "Curr Supported Plugin: " + type + "; name:" + name);
          }
        }

        eventCode = parser.next();
      }
    } catch (XmlPullParserException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void loadComponentInfoAuto(Activity activity)
  {
    String sPath = activity.getApplicationInfo().sourceDir;
    // When this cache file exists it replaces the scan entirely.
    String sComponents = activity.getApplicationInfo().dataDir + "/" + "json" + ".conf";

    if (!new File(sComponents).exists()) {
      List paths = new ArrayList();

      String odexPath = new StringBuilder().append(sPath).append("/classes.dex").toString().replace('/', '@');
      if (odexPath.startsWith("@")) {
        odexPath = odexPath.substring(1);
      }
      String odexPathComplete = "/data/dalvik-cache/" + odexPath;
      paths.add(new File(odexPathComplete));
      HashSet classes = ClassFinder.build(paths).getClasses();
      HashSet components = ClassFinder.concreteSubclasses("com.zalbefen.sdk.core.IComponent", classes);
      try {
        JSONArray array_components = new JSONArray();
        for (ClassInfo clazz : (HashSet<ClassInfo>) components) {
          Class aclass = Class.forName(clazz.name);
          int modifier = aclass.getModifiers();

          // Filters out the root interface and abstract bases such as PayBase, which
          // concreteSubclasses also returns.
          if ((!Modifier.isAbstract(modifier)) && (!Modifier.isInterface(modifier)) && (Modifier.isPublic(modifier)))
          {
            Object component = aclass.newInstance();
            // The component's own id is the key, so two classes with one id leave only the last
            // registered.
            int type = ((IComponent)component).getComponentId();
            this.supportedComponents.put(Integer.valueOf(type), clazz.name);
            this.components.put(Integer.valueOf(type), component);

            JSONObject obj = new JSONObject();
            obj.put("type", type);
            obj.put("name", clazz.name);
            array_components.put(obj);
          }
        }

        JSONObject jobj_components = new JSONObject();
        jobj_components.put("components", array_components);
        // Runs only if the whole loop succeeded; an exception skips the write, so the next start
        // scans again.
        Utils.writeFile(sComponents, jobj_components.toString());
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      try {
        String conf = Utils.readFile(sComponents);
        JSONObject jobj_components = new JSONObject(conf);
        JSONArray array_components = jobj_components.getJSONArray("components");
        // An entry that fails to load stops the ones after it.
        for (int i = 0; i < array_components.length(); i++) {
          JSONObject obj = array_components.getJSONObject(i);
          int type = obj.getInt("type");
          String name = obj.getString("name");
          this.supportedComponents.put(Integer.valueOf(type), name);
          this.components.put(Integer.valueOf(type), Class.forName(name).newInstance());
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
