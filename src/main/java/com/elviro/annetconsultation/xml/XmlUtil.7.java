package com.elviro.annetconsultation.xml;

import android.util.Xml;
import com.elviro.annetconsultation.bean.LisDataBean;
import com.elviro.annetconsultation.bean.LisTimeBean;
import com.elviro.annetconsultation.bean.MedicalFileBean;
import com.elviro.annetconsultation.bean.NurseBean;
import com.elviro.annetconsultation.bean.RecordPDFBean;
import com.elviro.annetconsultation.bean.dictionary.CodeName;
import com.elviro.annetconsultation.bean.dictionary.DepartmentInfo;
import com.elviro.annetconsultation.bean.dictionary.NonDrugInfo;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;

/**
 * Pull-parser helpers that turn XML replies into beans. Tags are matched by name at any depth, and
 * every method swallows exceptions, returning whatever it had built when the error hit.
 */
public class XmlUtil {
    private static String TAG = "XmlUtil";

    /**
     * Groups report times by lab name, in document order. A TIME entry is kept only once its LOW
     * tag is read, so HIGH must come before LOW and a TIME without LOW is dropped.
     */
    public static LinkedHashMap<String, List<LisTimeBean>> parseLisTimeMap(String xml) {
        String groupName = "";
        long temptime = System.currentTimeMillis();
        LinkedHashMap<String, List<LisTimeBean>> map = null;
        List<LisTimeBean> items = null;
        LisTimeBean item = null;
        try {
            XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
            // getBytes() uses the platform default charset, which on Android is UTF-8, so the
            // bytes agree with the declared input encoding. A null xml throws here and the method
            // returns null.
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");// 设置输入流 并指明编码方式
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // The parser reports START_DOCUMENT first, so the map exists for any input
                        // that reaches this loop.
                        map = new LinkedHashMap<>();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("LABNAME".equals(parser.getName())) {
                            groupName = parser.nextText();
                            items = new ArrayList<>();
                        } else if ("TIME".equals(parser.getName())) {
                            item = new LisTimeBean();
                            item.setExamineType(groupName);
                            item.setReportTime(parser.nextText());
                        } else if ("HIGH".equals(parser.getName())) {
                            // HIGH before any TIME is ignored; after one, it sets the latest TIME
                            // entry.
                            if (item != null)
                                item.setExceptionUp(StringUtil.parseNumber(parser.nextText()));
                        } else if ("LOW".equals(parser.getName())) {
                            if (item != null) {
                                item.setExceptionDown(StringUtil.parseNumber(parser.nextText()));
                                // Adding here means a second LOW inside the same TIME adds the
                                // same bean twice.
                                if (items != null) items.add(item);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The group is stored when a record closes. A later record with the same
                        // LABNAME replaces the earlier list, and a record with no LABNAME stores
                        // the previous group's name and list again.
                        if ("record".equals(parser.getName())) {
                            if (map != null)
                                map.put(groupName, items);
                        }
                        break;
                }
                // nextText() has already moved to the field's END_TAG, so this steps past it. The
                // record's own END_TAG still comes through the loop.
                eventType = parser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.log("解析XML----getLisDataBean耗时：" + (System.currentTimeMillis() - temptime));
        return map;
    }

    /**
     * Fills the given beans in place and returns the same list. Each TIME tag starts a fresh item
     * list for the beans whose report time equals its text.
     */
    public static List<LisTimeBean> parseLisDataItems(String xml, List<LisTimeBean> beans) {
        long temptime = System.currentTimeMillis();
        LisTimeBean item = null;
        List<LisDataBean> items = null;
        LisDataBean lisDataBean = null;
        try {
            XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");// 设置输入流 并指明编码方式
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("TIME".equals(parser.getName())) {
                            items = new ArrayList<>();
                            String time = parser.nextText();
                            // There is no break, so beans with equal report times share one list.
                            // With no match, item keeps the previous match and the fresh items
                            // list is attached to no bean.
                            for (LisTimeBean lisTimeBean : beans) {
                                if (lisTimeBean.getReportTime().equals(time)) {
                                    lisTimeBean.setBeans(items);
                                    item = lisTimeBean;
                                }
                            }
                        } else if ("CNNAME".equals(parser.getName())) {
                            lisDataBean = new LisDataBean();
                            // Items before any matched TIME get no report time or data type.
                            if (item != null) {
                                lisDataBean.setReportTime(item.getReportTime());
                                lisDataBean.setDataType(item.getExamineType());
                            }
                            lisDataBean.setItemChName(parser.nextText());
                        } else if ("ENNAME".equals(parser.getName())) {
                            if (lisDataBean != null)
                                lisDataBean.setItemEnName(parser.nextText());
                        } else if ("VALUE".equals(parser.getName())) {
                            if (lisDataBean != null)
                                lisDataBean.setResultValue(parser.nextText());
                        } else if ("UNIT".equals(parser.getName())) {
                            if (lisDataBean != null)
                                lisDataBean.setResultUnit(parser.nextText());
                        } else if ("REF".equals(parser.getName())) {
                            if (lisDataBean != null)
                                lisDataBean.setResultReference(parser.nextText());
                        } else if ("EXCE".equals(parser.getName())) {
                            if (lisDataBean != null)
                                lisDataBean.setIsException(parser.nextText());
                            // EXCE completes an item, so it must be the last field; an item
                            // without it is never added.
                            if (items != null) items.add(lisDataBean);
                        }
                        break;
                }
                eventType = parser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.log("解析XML----getLisDataBean耗时：" + (System.currentTimeMillis() - temptime));
        return beans;
    }

    /**
     * Builds trend points for one item. Every point carries the most recent MAXVALUE and MINVALUE,
     * and without a MAXVALUE tag the result is null.
     */
    public static List<LisDataBean> parseLisTrendData(String xml, String itemName) {
        long temptime = System.currentTimeMillis();
        List<LisDataBean> lisDataBeans = null;
        LisDataBean lisDataBean = null;
        String max_value = "";
        String min_value = "";
        try {
            XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");// 设置输入流 并指明编码方式
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("MAXVALUE".equals(parser.getName())) {
                            // A later MAXVALUE starts a new list, so points collected before it
                            // are not returned.
                            lisDataBeans = new ArrayList<>();
                            max_value = parser.nextText();
                        } else if ("MINVALUE".equals(parser.getName())) {
                            min_value = parser.nextText();
                        } else if ("TIME".equals(parser.getName())) {
                            lisDataBean = new LisDataBean();
                            lisDataBean.setItemEnName(itemName);
                            lisDataBean.setMaxValue(max_value);
                            lisDataBean.setMinValue(min_value);
                            lisDataBean.setReportTime(parser.nextText());
                        } else if ("VALUE".equals(parser.getName())) {
                            if (lisDataBean != null)
                                lisDataBean.setResultValue(parser.nextText());
                        } else if ("TVALUE".equals(parser.getName())) {
                            if (lisDataBean != null)
                                lisDataBean.setTrueValue(parser.nextText());
                            // TVALUE completes a point; points lacking it are not returned.
                            if (lisDataBeans != null) lisDataBeans.add(lisDataBean);
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.log("解析XML----getLisDataBean耗时：" + (System.currentTimeMillis() - temptime));
        return lisDataBeans;
    }

    /**
     * Returns null when there is no root tag. A bean is added when FILETITLE is read, so that
     * field must come last in a record, and a repeated FILETITLE adds the same bean again.
     */
    public static List<MedicalFileBean> parseMedicalFiles(String xml) {
        long temptime = System.currentTimeMillis();
        List<MedicalFileBean> list = null;
        MedicalFileBean bean = null;
        try {
            XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");// 设置输入流 并指明编码方式
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("root".equals(parser.getName())) {
                            list = new ArrayList<>();
                        } else if ("record".equals(parser.getName())) {
                            bean = new MedicalFileBean();
                        } else if ("FILEDATE".equals(parser.getName())) {
                            if (bean != null) bean.setFileDate(parser.nextText());
                        } else if ("FILEHEADLINE".equals(parser.getName())) {
                            if (bean != null) bean.setFileHeadline(parser.nextText());
                        } else if ("FILEPATH".equals(parser.getName())) {
                            if (bean != null) bean.setFilePath(parser.nextText());
                        } else if ("FILESUFFIX".equals(parser.getName())) {
                            if (bean != null) bean.setFileSuffix(parser.nextText());
                        } else if ("FILEPATHTYPE".equals(parser.getName())) {
                            if (bean != null) bean.setFilePathType(parser.nextText());
                        } else if ("FILETITLE".equals(parser.getName())) {
                            if (bean != null) bean.setFileTitle(parser.nextText());
                            if (list != null) list.add(bean);
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.log("解析XML----getLisDataBean耗时：" + (System.currentTimeMillis() - temptime));
        return list;
    }

    /**
     * Returns the text of the last URL tag read, or the input unchanged when no URL tag is read
     * before the end or an error.
     */
    public static String parseUrl(String xml_cluo) {
        String xml = xml_cluo;
        try {
            XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");// 设置输入流 并指明编码方式
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("URL".equals(parser.getName())) {
                            xml = parser.nextText();
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xml;
    }

    /**
     * Returns null without a root tag. MODIFYTIME completes a record and adds it, so fields after
     * it in the same record are set on a bean already in the list.
     */
    public static List<RecordPDFBean> parseRecordPdfs(String xml) {
        RecordPDFBean bean = null;
        List<RecordPDFBean> list = null;
        try {
            XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");// 设置输入流 并指明编码方式
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("root".equals(parser.getName())) {
                            list = new ArrayList<>();
                        } else if ("record".equals(parser.getName())) {
                            bean = new RecordPDFBean();
                        } else if ("GROUPID".equals(parser.getName())) {
                            if (bean != null) bean.setGroupId(parser.nextText());
                        } else if ("GROUPNAME".equals(parser.getName())) {
                            if (bean != null) bean.setGroupName(parser.nextText());
                        } else if ("RECORDID".equals(parser.getName())) {
                            if (bean != null) bean.setRecordId(parser.nextText());
                        } else if ("RECORDTOPIC".equals(parser.getName())) {
                            if (bean != null) bean.setRecordTitle(parser.nextText());
                        } else if ("CREATOR".equals(parser.getName())) {
                            if (bean != null) bean.setCreator(parser.nextText());
                        } else if ("CREATETIME".equals(parser.getName())) {
                            if (bean != null) bean.setCreatTime(parser.nextText());
                        } else if ("MODIFYTIME".equals(parser.getName())) {
                            if (bean != null) bean.setModifyTime(parser.nextText());
                            if (list != null) list.add(bean);
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the text of the last BINGRENID tag read, or the input unchanged when none is read
     * before the end or an error.
     */
    public static String parseBingrenId(String xml_cluo) {
        String xml = xml_cluo;
        try {
            XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");// 设置输入流 并指明编码方式
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("BINGRENID".equals(parser.getName())) {
                            xml = parser.nextText();
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xml;
    }

    /**
     * Returns null without a root tag. RECORDID completes a record and adds it. Field tags are not
     * null-checked, so one before the first record throws and the records read so far are
     * returned.
     */
    public static List<NurseBean> parseNurseRecords(String xml) {
        List<NurseBean> beans = null;
        NurseBean bean = null;
        try {
            XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");// 设置输入流 并指明编码方式
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("root".equals(parser.getName())) {
                            beans = new ArrayList<>();
                        } else if ("record".equals(parser.getName())) {
                            bean = new NurseBean();
                        } else if ("EMRNAME".equals(parser.getName())) {
                            bean.setTitle(parser.nextText());
                        } else if ("GROUPID".equals(parser.getName())) {
                            bean.setGroupId(parser.nextText());
                        } else if ("GROUPNAME".equals(parser.getName())) {
                            bean.setGroupName(parser.nextText());
                        } else if ("INPATIENTID".equals(parser.getName())) {
                            bean.setInpatientID(parser.nextText());
                        } else if ("OUT".equals(parser.getName())) {
                            bean.setOut(parser.nextText());
                        } else if ("RECORDID".equals(parser.getName())) {
                            bean.setRecordID(parser.nextText());
                            if (beans != null) beans.add(bean);
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return beans;
    }

    /**
     * Always returns a list, empty for null or unreadable input. Records are added when they
     * close, so field order inside a record does not matter, and duplicate records are kept.
     */
    public static List<CodeName> parseCodeNames(String xml) {
        List<CodeName> codeNames = new ArrayList<>();
        // This starting instance gives CODE or NAME before any record somewhere to go instead of
        // throwing. Such values are never returned, because the first record replaces it.
        CodeName codeName = new CodeName();
        XmlPullParser parser = Xml.newPullParser();

        try {
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("record".equals(parser.getName())) {
                            codeName = new CodeName();
                        } else if ("CODE".equals(parser.getName())) {
                            codeName.setCode(parser.nextText());
                        } else if ("NAME".equals(parser.getName())) {
                            codeName.setName(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("record".equals(parser.getName())) {
                            codeNames.add(codeName);
                        }
                        break;
                }
                eventType = parser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return codeNames;
    }

    /**
     * Same rules as parseCodeNames: always a list, records added on close, and fields before the
     * first record go to an instance that is never returned.
     */
    public static List<DepartmentInfo> parseDepartments(String xml) {
        List<DepartmentInfo> departmentInfos = new ArrayList<>();
        DepartmentInfo departmentInfo = new DepartmentInfo();
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("record".equals(parser.getName())) {
                            departmentInfo = new DepartmentInfo();
                        } else if ("DEPTCODE".equals(parser.getName())) {
                            departmentInfo.setDeptCode(parser.nextText());
                        } else if ("DEPTNAME".equals(parser.getName())) {
                            departmentInfo.setDeptName(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("record".equals(parser.getName())) {
                            departmentInfos.add(departmentInfo);
                        }
                        break;
                }
                eventType = parser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return departmentInfos;
    }

    /**
     * Same rules as parseCodeNames. Tags without a branch here are skipped, and a field repeated
     * inside one record keeps its last value.
     */
    public static List<NonDrugInfo> parseNonDrugInfos(String xml) {
        List<NonDrugInfo> nonDrugInfos = new ArrayList<>();
        NonDrugInfo nonDrugInfo = new NonDrugInfo();
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("record".equals(parser.getName())) {
                            nonDrugInfo = new NonDrugInfo();
                        } else if ("ITEM_CLASS".equals(parser.getName())) {
                            nonDrugInfo.setItemCategory(parser.nextText());
                        } else if ("ITEM_CODE".equals(parser.getName())) {
                            nonDrugInfo.setItemCode(parser.nextText());
                        } else if ("ITEM_NAME".equals(parser.getName())) {
                            nonDrugInfo.setItemName(parser.nextText());
                        } else if ("SPELL_CODE".equals(parser.getName())) {
                            nonDrugInfo.setPinYinCode(parser.nextText());
                        } else if ("WB_CODE".equals(parser.getName())) {
                            nonDrugInfo.setWuBiCode(parser.nextText());
                        } else if ("INPUT_CODE".equals(parser.getName())) {
                            nonDrugInfo.setCustomCode(parser.nextText());
                        } else if ("FEE_CODE".equals(parser.getName())) {
                            nonDrugInfo.setFeeCode(parser.nextText());
                        } else if ("UNIT_PRICE".equals(parser.getName())) {
                            nonDrugInfo.setPrice(parser.nextText());
                        } else if ("STOCK_UNIT".equals(parser.getName())) {
                            nonDrugInfo.setUnit(parser.nextText());
                        } else if ("SPECIAL_FLAG".equals(parser.getName())) {
                            nonDrugInfo.setSelfPayFlag(parser.nextText());
                        } else if ("ITEM_GRADE".equals(parser.getName())) {
                            nonDrugInfo.setInsuranceLevel(parser.nextText());
                        } else if ("EXEDEPT_CODE".equals(parser.getName())) {
                            nonDrugInfo.setExecuteCode(parser.nextText());
                        } else if ("CONFIRM_FLAG".equals(parser.getName())) {
                            nonDrugInfo.setConfirmFlag(parser.nextText());
                        } else if ("UNITFLAG".equals(parser.getName())) {
                            nonDrugInfo.setIsSet(parser.nextText());
                        } else if ("DEFAULT_SAMPLE".equals(parser.getName())) {
                            nonDrugInfo.setDefaultSample(parser.nextText());
                        } else if ("MTTYPECODE".equals(parser.getName())) {
                            nonDrugInfo.setAppointmentCode(parser.nextText());
                        } else if ("MTTYPENAME".equals(parser.getName())) {
                            nonDrugInfo.setAppointmentName(parser.nextText());
                        } else if ("APPLICABILITYAREA".equals(parser.getName())) {
                            nonDrugInfo.setScopeOfUse(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("record".equals(parser.getName())) {
                            nonDrugInfos.add(nonDrugInfo);
                        }
                        break;
                }
                eventType = parser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return nonDrugInfos;
    }
}
