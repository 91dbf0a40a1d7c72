/*
 * Holds one investment project record and moves it between JSON, an Android Parcel and display
 * text. deserialize builds a new instance from a JSON object and puts "" or a zero-length array in
 * place of any missing or null key. writeToParcel and CREATOR.createFromParcel must use one fixed
 * order: five strings, a stage count, then the two stage arrays. getFormatStage and getArrayStage
 * convert between a stage array and comma-joined text, for example {"A","B"} to "A,B" and back.
 */
package com.melsario.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.melsario.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.Arrays;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

/**
 * desc: 投资项目实体
 */
public class InvestmentProjects implements Parcelable, JsonDeserializer<InvestmentProjects> {
    /**
     * CREATOR and writeToParcel read and write these package-private fields directly, not through
     * the setters.
     */
    String          project_name;
    /**
     * Stage ids and stage names sit in two separate arrays, each filled from its own JSON key, so
     * their lengths can differ.
     */
    String[]        investment_stage_id;
    String[]        investment_stage_name;
    /**
     * The value is kept as text even when the JSON holds a number, because deserialize reads it
     * with getAsString.
     */
    String          investment;
    String          monetary_unit;
    String          brief;
    String          id;

    /**
     * 根据字符串[]，返回 x,x,x形式的字符串
     */
    public String getFormatStage(String[] stageArray) {
        // Each element is followed by a comma, and the last comma is then removed: {"A","B"}
        // builds "A,B," and returns "A,B".
        StringBuilder stageStrBuffer = new StringBuilder();
        // A null stageArray skips the loop and returns "", and a null element is appended as the
        // text null.
        if (stageArray != null) {
            for (int i = 0; i < stageArray.length; i++) {
                stageStrBuffer.append(stageArray[i]);
                stageStrBuffer.append(",");
            }
            // With a zero-length array nothing was appended, so the check fails and "" is returned
            // without deleting anything.
            if(stageStrBuffer.toString().endsWith(",")){
                stageStrBuffer.deleteCharAt(stageStrBuffer.length()-1);
            }
        }
        return stageStrBuffer.toString();
    }

    /**
     * 根据，分隔成为[]
     */
    public String[] getArrayStage(String str){
        // String.split drops trailing empty parts, so "A,B," gives {"A","B"}. Text that
        // StringUtils.isEmpty accepts yields a zero-length array rather than {""}.
        return StringUtils.isEmpty(str) ? new String[0] : str.split(",");
    }

    /**
     * Malformed input throws instead of falling back to defaults. A non-array value under a stage
     * key makes getAsJsonArray throw, and a JSON object under a string key makes getAsString
     * throw.
     */
    @Override
    public InvestmentProjects deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // These defaults remain in the result when json.isJsonObject() is false or a key's check fails, so
        // unmatched fields come back as "" or zero-length arrays instead of null.
        String project_name           = "";
        String[] investment_stage_id  = new String[0];
        String[] investment_stage_name= new String[0];
        String investment       = "";
        String monetary_unit    = "";
        String brief            = "";
        String id               = "";
        if (json.isJsonObject()) {
            JsonObject jsonObject = json.getAsJsonObject();
            //1.获取project_name
            if (jsonObject.get("project_name") != null && !jsonObject.get("project_name").isJsonNull()) {
                project_name = jsonObject.get("project_name").getAsString();
            }
            //2.获取investment_stage_id
            if (jsonObject.get("investment_stage_id") != null && !jsonObject.get("investment_stage_id").isJsonNull()) {
                JsonArray investmentStageArray = jsonObject.get("investment_stage_id").getAsJsonArray();
                if (investmentStageArray != null) {
                    // The array length comes from size(), and slot j is filled from get(j).getAsString() in the
                    // same order.
                    investment_stage_id=new String[investmentStageArray.size()];
                    for (int j = 0; j < investmentStageArray.size(); j++) {
                        // Numeric elements are converted to text, so [1, 3] yields {"1","3"}.
                        investment_stage_id[j] = investmentStageArray.get(j).getAsString();
                    }
                }
            }
            //3.获取investment_stage_name
            if (jsonObject.get("investment_stage_name") != null && !jsonObject.get("investment_stage_name").isJsonNull()) {
                JsonArray investmentStageArray = jsonObject.get("investment_stage_name").getAsJsonArray();
                if (investmentStageArray != null) {
                    investment_stage_name=new String[investmentStageArray.size()];
                    for (int j = 0; j < investmentStageArray.size(); j++) {
                        investment_stage_name[j] = investmentStageArray.get(j).getAsString();
                    }
                }
            }
            //4.获取investment
            if (jsonObject.get("investment") == null || jsonObject.get("investment").isJsonNull()) {
                investment = "";
            } else {
                investment = jsonObject.get("investment").getAsString();
            }
            //5.获取monetary_unit
            if (jsonObject.get("monetary_unit") == null || jsonObject.get("monetary_unit").isJsonNull()) {
                monetary_unit = "";
            } else {
                monetary_unit = jsonObject.get("monetary_unit").getAsString();
            }
            //6.获取brief
            if (jsonObject.get("brief") == null || jsonObject.get("brief").isJsonNull()) {
                brief = "";
            } else {
                brief = jsonObject.get("brief").getAsString();
            }
            //7.获取id
            if (jsonObject.get("id") == null || jsonObject.get("id").isJsonNull()) {
                id = "";
            } else {
                // A numeric id such as 42 is stored as "42".
                id = jsonObject.get("id").getAsString();
            }
        }

        // The result is a new instance filled through the setters, and the receiver's own fields
        // are left unchanged.
        InvestmentProjects investmentProjects = new InvestmentProjects();
        investmentProjects.setProject_name(project_name);
        investmentProjects.setInvestment_stage_id(investment_stage_id);
        investmentProjects.setInvestment_stage_name(investment_stage_name);
        investmentProjects.setInvestment(investment);
        investmentProjects.setMonetary_unit(monetary_unit);
        investmentProjects.setBrief(brief);
        investmentProjects.setId(id);
        return investmentProjects;
    }

    /**
     * Fields are read in the same order writeToParcel writes them. Changing one side without the
     * other shifts every later value.
     */
    public static final Creator<InvestmentProjects> CREATOR = new Creator<InvestmentProjects>() {
        @Override
        public InvestmentProjects createFromParcel(Parcel source) {
            InvestmentProjects item = new InvestmentProjects();
            item.project_name = source.readString();
            item.investment = source.readString();
            item.monetary_unit = source.readString();
            item.brief = source.readString();
            item.id = source.readString();
            // The stage count is read and discarded, but it must still be consumed so that the two
            // arrays after it line up.
            source.readInt();
            // Both arrays are always read, each with the length it was written with, so a null
            // array comes back as null.
            item.investment_stage_id=source.createStringArray();
            item.investment_stage_name=source.createStringArray();
            return item;
        }

        @Override
        public InvestmentProjects[] newArray(int size) {
            return new InvestmentProjects[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(project_name);
        dest.writeString(investment);
        dest.writeString(monetary_unit);
        dest.writeString(brief);
        dest.writeString(id);
        // A null id array is written as count 0. The count follows the id array only, and
        // createFromParcel reads it, then reads each array with its own length.
        if(investment_stage_id==null){
            dest.writeInt(0);
        }else {
            dest.writeInt(investment_stage_id.length);
        }
        // The arrays come after the count to match createFromParcel, which reads them in the
        // same order.
        dest.writeStringArray(investment_stage_id);
        dest.writeStringArray(investment_stage_name);
    }

/****************Getter And Setter****************/
    public String[] getInvestment_stage_name() {
        return investment_stage_name;
    }

    public void setInvestment_stage_name(String[] investment_stage_name) {
        this.investment_stage_name = investment_stage_name;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String[] getInvestment_stage_id() {
        return investment_stage_id;
    }

    public void setInvestment_stage_id(String[] investment_stage_id) {
        this.investment_stage_id = investment_stage_id;
    }

    public String getInvestment() {
        return investment;
    }

    public void setInvestment(String investment) {
        this.investment = investment;
    }

    public String getMonetary_unit() {
        return monetary_unit;
    }

    public void setMonetary_unit(String monetary_unit) {
        this.monetary_unit = monetary_unit;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the array contents, or "null" for a null array.
        return "InvestmentProjects{" +
                "project_name='" + project_name + '\'' +
                ", investment_stage_id=" + Arrays.toString(investment_stage_id) +
                ", investment_stage_name=" + Arrays.toString(investment_stage_name) +
                ", investment='" + investment + '\'' +
                ", monetary_unit='" + monetary_unit + '\'' +
                ", brief='" + brief + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
