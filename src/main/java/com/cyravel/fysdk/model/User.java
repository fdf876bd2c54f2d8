/*
 * Holds the signed-in player's profile in one shared in-memory object and mirrors it to a private
 * SharedPreferences entry as JSON text. updateUserInfo is the main entry: it merges the given JSON
 * onto the cached copy, copies each recognised key into the matching field, rebuilds a full JSON
 * object from the fields and saves it through setUserInfo, while getUserInfo reads that cache
 * back. clearLocalUserInfo blanks every field and saves the blank copy. Cache access needs the
 * main activity from GlobalVarHelper; without it writes are skipped and reads give an empty
 * object.
 */
package com.cyravel.fysdk.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyravel.fysdk.config.SDKConfigs;
import com.cyravel.fysdk.utils.GlobalVarHelper;
import com.cyravel.fysdk.utils.MethodHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User implements Serializable {
    private String username;
    private String password;
    private String account;
    private String token;

    /**
     * Filled from the JSON key createdAt; updateTime below comes from updatedAt, the names differ
     * from the field names.
     */
    private String createdTime;
    private String updateTime;

    private String nickname; //昵称
    private String pid;
    private String email;
    private String tel;
    private String telZone;

    /**
     * Kept as the text received from the JSON, not parsed into a boolean.
     */
    private String isBinding;
    private String accountV;
    /**
     * Filled from the loginedSevers key, each array element turned into its string form, so
     * numeric IDs become text.
     */
    private ArrayList<String> serverList; //玩家登录过的区服ID列表

    private String isRandom;
    private String accountName;

    /**
     * Backing store for sharedInstance; being static, it is not part of the serialized state.
     */
    private static User user;
    public void setUsername(String username){this.username = username;}
    public String getUsername(){return this.username;}

    public void setPassword(String password){this.password = password;}
    public String getPassword(){return this.password;}

    public void setAccount(String account){this.account = account;}
    public String getAccount(){return this.account;}

    public void setToken(String token){this.token = token;}
    public String getToken(){return this.token;}

    public void setCreatedTime(String createdTime){this.createdTime = createdTime;}
    public String getCreatedTime(){return this.createdTime;}

    public void setUpdateTime(String updateTime){this.updateTime = updateTime;}
    public String getUpdateTime(){return this.updateTime;}

    public void setNickname(String nickname) {this.nickname = nickname;}
    public String getNickname(){return this.nickname;}

    public void setPid(String pid){this.pid = pid;}
    public String getPid(){return this.pid;}

    public void setEmail(String email){this.email = email;}
    public String getEmail(){return this.email;}

    public void setTel(String tel){this.tel = tel;}
    public String getTel(){return this.tel;}

    public void setTelZone(String telZone){this.telZone = telZone;}
    public String getTelZone(){return  this.telZone;}

    public void setIsBinding(String isBinding){this.isBinding = isBinding;}
    public String getIsBinding(){return this.isBinding;}

    public void setAccountV(String accountV){this.accountV = accountV;}
    public String getAccountV(){return this.accountV;}

    public void setServerList(ArrayList<String> serverList){this.serverList = serverList;}
    public ArrayList<String> getServerList(){return this.serverList;}

    public void setIsRandom(String isRandom){this.isRandom = isRandom;}
    public String getIsRandom(){return this.isRandom;}

    public void setAccountName(String accountName){this.accountName = accountName;}
    public String getAccountName(){return this.accountName;}


    /**
     * Creates the shared instance lazily on first call and returns the same one afterwards.
     */
    public static User sharedInstance(){
         if(user == null){
            user = new User();
        }
        return user;
    }


    /**
     * Stores the JSON as one string under the USER_INFO key of the prefs file of the same name;
     * commit writes synchronously, and nothing is written when the activity or the argument is
     * null.
     */
    public void setUserInfo(JSONObject userInfo) throws JSONException {
        if(GlobalVarHelper.getMainActivityObject() != null && userInfo != null){
            //把用户信息写入到cache里
            String serializeStr = MethodHelper.jsonToString(userInfo);
            SharedPreferences sharedPreferences= GlobalVarHelper.getMainActivityObject().getBaseContext().getSharedPreferences(SDKConfigs.USER_INFO, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor= sharedPreferences.edit();
            editor.putString(SDKConfigs.USER_INFO, serializeStr);
            editor.commit();
        }


    }


    public JSONObject getUserInfo() throws JSONException {

        // Starts with an empty object so that without a main activity the caller gets {} rather
        // than cache data.
        JSONObject userInfo = new JSONObject();

        if(GlobalVarHelper.getMainActivityObject() != null){
            //从cache里读取用户信息
            SharedPreferences sharedPreferences= GlobalVarHelper.getMainActivityObject().getSharedPreferences(SDKConfigs.USER_INFO, Context.MODE_PRIVATE);

            // When nothing has been saved yet, the empty default string is what goes to
            // stringToJson.
            String tempDeSerialize = sharedPreferences.getString(SDKConfigs.USER_INFO, "");

            userInfo = MethodHelper.stringToJson(tempDeSerialize);
        }

        return userInfo;
    }

    /**
     * Throws JSONException from the merge, from getString or from parsing loginedSevers; a null
     * argument does nothing.
     */
    public void updateUserInfo(JSONObject userInfo) throws JSONException {
        if(userInfo != null) {
            //传入的字段合并到cache中已保存的用户资料上，只传入部分字段（如应用重启后）时其余资料保持不变
            JSONObject localUserInfo = this.getUserInfo();
            // Incoming values overwrite cached ones key by key, so a partial update keeps the
            // other cached fields; for example cached {token:a, nickname:n} plus {token:b} merges
            // to {token:b, nickname:n}.
            if(localUserInfo != null){
                Iterator<String> localIterator = userInfo.keys();
                while(localIterator.hasNext()){
                    String key = localIterator.next();
                    localUserInfo.put(key, userInfo.get(key));
                }
                userInfo = localUserInfo;
            }

            // Collects the merged object's keys into a list so each can be read by index in the
            // loop below.
            Iterator<String> iterator = userInfo.keys();

            ArrayList<String> list = new ArrayList<String>();
            while(iterator.hasNext()){
                String key = iterator.next();
                list.add(key);
            }


            JSONObject newUserInfo = new JSONObject();

            for(int i=0;i<list.size();i++){
                String tempKey = list.get(i);

                // getString returns the text form of any value, which is what lets loginedSevers,
                // held as an array, be re-parsed below.
                String tempValue = userInfo.getString(tempKey);

                // Keys without a branch in this chain set no field and so are not carried into the
                // saved object.
                if("username".equals(tempKey)){
                    this.setUsername(tempValue);
                }else if("password".equals(tempKey)){
                    this.setPassword(tempValue);
                }
                else if("account".equals(tempKey)){
                    this.setAccount(tempValue);
                }
                else if("token".equals(tempKey)){
                    this.setToken(tempValue);
                }
                else if("createdAt".equals(tempKey)){
                    this.setCreatedTime(tempValue);
                }
                else if("updatedAt".equals(tempKey)){
                    this.setUpdateTime(tempValue);
                }
                else if("nickname".equals(tempKey)){
                    this.setNickname(tempValue);
                }
                else if("pid".equals(tempKey)){
                    this.setPid(tempValue);
                }
                else if("tel".equals(tempKey)){
                    this.setTel(tempValue);
                }else if("telZone".equals(tempKey)){
                    this.setTelZone(tempValue);
                }
                else if("email".equals(tempKey)){
                    this.setEmail(tempValue);
                }
                else if("isBinding".equals(tempKey)){
                    this.setIsBinding(tempValue);
                }
                else if("accountV".equals(tempKey)){
                    this.setAccountV(tempValue);
                }
                else if("loginedSevers".equals(tempKey)){

                    // Each element is stringified with + "", so a numeric ID 12 becomes "12".
                    JSONArray tempValueJA = new JSONArray(tempValue);
                    ArrayList<String> tempValueAL = new ArrayList<String>();
                    for(int j =0;j<tempValueJA.length();j++){
                        String serverIdStr = tempValueJA.get(j)+"";
                        tempValueAL.add(serverIdStr);
                    }
                    this.setServerList(tempValueAL);
                }
                else if("isRandom".equals(tempKey)){
                    this.setIsRandom(tempValue);
                }
                else if("accountName".equals(tempKey)){
                    this.setAccountName(tempValue);
                }

                // This rebuild runs once per key inside the loop, so only the last pass counts: it
                // holds every field's current value, including fields not named in the merged
                // keys. Keys whose field is null are dropped, since org.json put with a null value
                // removes the key. If there were no keys at all, newUserInfo stays empty and that
                // empty object is what gets saved.
                newUserInfo.put("username",this.getUsername());
                newUserInfo.put("password",this.getPassword());
                newUserInfo.put("account",this.getAccount());
                newUserInfo.put("token",this.getToken());
                newUserInfo.put("createdAt",this.getCreatedTime());
                newUserInfo.put("updatedAt",this.getUpdateTime());
                newUserInfo.put("nickname",this.getNickname());
                newUserInfo.put("pid",this.getPid());
                newUserInfo.put("tel",this.getTel());
                newUserInfo.put("telZone",this.getTelZone());
                newUserInfo.put("email",this.getEmail());
                newUserInfo.put("isBinding",this.getIsBinding());
                newUserInfo.put("accountV",this.getAccountV());
                newUserInfo.put("loginedSevers",this.getServerList());
                newUserInfo.put("isRandom",this.getIsRandom());
                newUserInfo.put("accountName",this.getAccountName());

            }

            // Saving the rebuilt object rather than the merged input means this save keeps only
            // the recognised fields.
            this.setUserInfo(newUserInfo);
        }
    }

    /**
     * Blanks the in-memory fields and overwrites the cache with the blank copy, so a later
     * getUserInfo or updateUserInfo merge starts from it; JSON errors are printed rather than
     * thrown.
     */
    public void clearLocalUserInfo(){
        JSONObject newUserInfo = new JSONObject();
        try {

            this.setUsername("");
            this.setPassword("");
            this.setAccount("");
            this.setToken("");
            this.setCreatedTime("");
            this.setUpdateTime("");
            this.setNickname("");
            this.setPid("");
            this.setTel("");
            this.setTelZone("");
            this.setEmail("");
            this.setIsBinding("");
            // accountV resets to "0" rather than empty, and the server list to an empty list
            // rather than null, unlike the other fields.
            this.setAccountV("0");
            this.setServerList(new ArrayList<String>());
            this.setIsRandom("");
            this.setAccountName("");

            // The fields are set first and then read back, so memory and cache hold the same blank
            // values.
            newUserInfo.put("username",this.getUsername());
            newUserInfo.put("password",this.getPassword());
            newUserInfo.put("account",this.getAccount());
            newUserInfo.put("token",this.getToken());
            newUserInfo.put("createdAt",this.getCreatedTime());
            newUserInfo.put("updatedAt",this.getUpdateTime());
            newUserInfo.put("nickname",this.getNickname());
            newUserInfo.put("pid",this.getPid());
            newUserInfo.put("tel",this.getTel());
            newUserInfo.put("telZone",this.getTelZone());
            newUserInfo.put("email",this.getEmail());
            newUserInfo.put("isBinding",this.getIsBinding());
            newUserInfo.put("accountV",this.getAccountV());
            newUserInfo.put("loginedSevers",this.getServerList());
            newUserInfo.put("isRandom",this.getIsRandom());
            newUserInfo.put("accountName",this.getAccountName());

            this.setUserInfo(newUserInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
