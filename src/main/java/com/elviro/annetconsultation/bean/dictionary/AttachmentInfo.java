/*
 * A mutable, serializable holder for 21 independent text values, each exposed through a getter and
 * setter that only store and return the reference. Every field stays null until its setter runs,
 * and no setter checks format, range or agreement with other fields. Any meaning of the codes,
 * flags and quantities is left to the code that fills and reads the object. Setters can be called
 * in any order and any number of times, and the last call wins.
 */
package com.elviro.annetconsultation.bean.dictionary;

import java.io.Serializable;

/**
 * There is no explicit serialVersionUID, so the runtime derives one from the class structure.
 * Adding, removing or retyping a field changes that value, and bytes written by the old shape then
 * fail to deserialize with an InvalidClassException.
 */
public class AttachmentInfo implements Serializable {
    private String scopeOfUse;//适用范围
    private String usageTupe;
    private String departmentCode;//科室代码
    private String itemCode;//项目代码
    /**
     * Kept as text, so "3" and "03" are different values, and any arithmetic needs the caller to
     * parse the string first.
     */
    private String count;//数量
    private String groupRange;//组内范围
    private String chargeRule;//收费规则
    private String limitType;//限制类型
    private String chargeTypeFlag;//收费类别标志
    private String operatorCode;//操作人代码
    /**
     * Stored as an unparsed string, so the setter accepts any date format or none at all.
     */
    private String operatingTime;//操作时间
    private String restrictedCategory;//受限制类别
    /**
     * These three flag-like fields are Strings, not booleans, so a setter accepts any text. Their
     * accessors use the get prefix, which gives bean property names such as isRepeatCharge.
     */
    private String isRepeatCharge;//收费依据属性
    private String isPopupChoose;//弹出确认标志
    private String isCalculateLimit;//是否计算限制条件
    private String doseUnit;//单位
    /**
     * The range ends are stored separately, and nothing checks that the begin value is at most the
     * end value. As strings, "10" sorts before "9", so a range test has to parse both ends as
     * numbers first.
     */
    private String onceDoseBegin;//单次剂量区间起值
    private String onceDoseEnd;//单次剂量区间终值
    /**
     * The three extension slots carry no rule in this class, and their setters accept any value,
     * including null.
     */
    private String expansion1;//扩展字段1
    private String expansion2;//扩展字段2
    private String expansion3;//扩展字段3

    public String getScopeOfUse() {
        return scopeOfUse;
    }

    public void setScopeOfUse(String scopeOfUse) {
        this.scopeOfUse = scopeOfUse;
    }

    /**
     * Reflection-based mappers take the property name usageTupe from this getter and setter pair.
     * Renaming the field alone leaves that property name unchanged, and renaming the accessors
     * changes what those mappers read and write.
     */
    public String getUsageTupe() {
        return usageTupe;
    }

    public void setUsageTupe(String usageTupe) {
        this.usageTupe = usageTupe;
    }

    public String getDepartmentCode() {
        return departmentCode;
    }

    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getGroupRange() {
        return groupRange;
    }

    public void setGroupRange(String groupRange) {
        this.groupRange = groupRange;
    }

    public String getChargeRule() {
        return chargeRule;
    }

    public void setChargeRule(String chargeRule) {
        this.chargeRule = chargeRule;
    }

    public String getLimitType() {
        return limitType;
    }

    public void setLimitType(String limitType) {
        this.limitType = limitType;
    }

    public String getChargeTypeFlag() {
        return chargeTypeFlag;
    }

    public void setChargeTypeFlag(String chargeTypeFlag) {
        this.chargeTypeFlag = chargeTypeFlag;
    }

    public String getOperatorCode() {
        return operatorCode;
    }

    public void setOperatorCode(String operatorCode) {
        this.operatorCode = operatorCode;
    }

    public String getOperatingTime() {
        return operatingTime;
    }

    public void setOperatingTime(String operatingTime) {
        this.operatingTime = operatingTime;
    }

    public String getRestrictedCategory() {
        return restrictedCategory;
    }

    public void setRestrictedCategory(String restrictedCategory) {
        this.restrictedCategory = restrictedCategory;
    }

    public String getIsRepeatCharge() {
        return isRepeatCharge;
    }

    public void setIsRepeatCharge(String isRepeatCharge) {
        this.isRepeatCharge = isRepeatCharge;
    }

    public String getIsPopupChoose() {
        return isPopupChoose;
    }

    public void setIsPopupChoose(String isPopupChoose) {
        this.isPopupChoose = isPopupChoose;
    }

    public String getIsCalculateLimit() {
        return isCalculateLimit;
    }

    public void setIsCalculateLimit(String isCalculateLimit) {
        this.isCalculateLimit = isCalculateLimit;
    }

    public String getDoseUnit() {
        return doseUnit;
    }

    public void setDoseUnit(String doseUnit) {
        this.doseUnit = doseUnit;
    }

    public String getOnceDoseBegin() {
        return onceDoseBegin;
    }

    public void setOnceDoseBegin(String onceDoseBegin) {
        this.onceDoseBegin = onceDoseBegin;
    }

    public String getOnceDoseEnd() {
        return onceDoseEnd;
    }

    public void setOnceDoseEnd(String onceDoseEnd) {
        this.onceDoseEnd = onceDoseEnd;
    }

    public String getExpansion1() {
        return expansion1;
    }

    public void setExpansion1(String expansion1) {
        this.expansion1 = expansion1;
    }

    public String getExpansion2() {
        return expansion2;
    }

    public void setExpansion2(String expansion2) {
        this.expansion2 = expansion2;
    }

    public String getExpansion3() {
        return expansion3;
    }

    public void setExpansion3(String expansion3) {
        this.expansion3 = expansion3;
    }
}
