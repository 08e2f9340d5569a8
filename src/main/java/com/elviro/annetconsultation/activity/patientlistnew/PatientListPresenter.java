/*
 * Fetches data through HospitalManager, PatientDataLoader and CdsXmlService and passes each result
 * to the attached view. The view supplies the inputs: a hospital for departments, a hospital and
 * department code for patients, and a hospital whose data account is used for associated
 * outpatients. Results arrive as untyped Objects, and anything that is not a List is reported to
 * the view as an error rather than cast.
 */
package com.elviro.annetconsultation.activity.patientlistnew;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.PatientDepartmentBean;
import com.elviro.annetconsultation.bean.dictionary.OutpatientBaseInfo;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.core.PatientDataLoader;
import com.elviro.annetconsultation.core.CdsXmlService;
import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.engine.HospitalManager;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.xml.LogUtil;
import com.elviro.annetconsultation.xml.StringUtil;
import com.elviro.annetconsultation.xml.XmlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads hospitals, departments, patients and associated outpatients into the view. Callbacks
 * re-check view because the view can detach before an asynchronous result arrives.
 */
public class PatientListPresenter extends BasePresenter<PatientListContract.PatientListView> {

    /**
     * 请求医院列表
     */
    public void loadHospitals() {
        // With no view attached, no request is made at all.
        if (view != null) {
            HospitalManager.getInstance().getAllHospitals(SessionCache.getUserId(), new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    if (view != null) {
                        // The check covers only the container type; the elements are cast
                        // unchecked, so a list of other types would fail only when the view reads
                        // it.
                        if (result instanceof List) {
                            List<NewHospitalBean> hospitalBeans = (List<NewHospitalBean>) result;
                            view.showHospitals(hospitalBeans);
                        } else {
                            view.showError("数据错误");
                        }
                    }
                }

                @Override
                public void onFailure(String errInfo) {
                    // The failure is logged even when no view is left to show it.
                    LogUtil.log("获取医院列表 errInfo：" + errInfo);
                    if (view != null) {
                        view.showError("数据错误");
                    }
                }
            });
        }
    }

    /**
     * 加载科室列表
     */
    public void loadDepartments(final NewHospitalBean hospital) {
        if (view != null) {
            new PatientDataLoader().loadDepartments(hospital, new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    if (view != null) {
                        if (result instanceof List) {
                            List<PatientDepartmentBean> departments = (List<PatientDepartmentBean>) result;
                            // The hospital is passed back so the view can tie the departments to
                            // the hospital they were requested for.
                            view.showDepartments(departments, hospital);
                        } else {
                            view.showDepartmentError("加载科室列表返回类型错误", hospital);
                        }
                    }
                }

                @Override
                public void onFailure(String errInfo) {
                    if (view != null) {
                        view.showDepartmentError(errInfo, hospital);
                    }
                }
            });
        }
    }

    /**
     * 请求患者列表
     */
    public void loadPatients(NewHospitalBean hospitalBean, String deptCode) {
        if (view != null) {
            // hospitalBean must not be null, because its org code is read before the request
            // starts.
            new PatientDataLoader().loadPatients(hospitalBean.getOrgCode(), deptCode, hospitalBean, false, new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    if (view != null) {
                        if (result instanceof List) {
                            List<PatientBean> patientBeans = (List<PatientBean>) result;
                            view.showPatients(patientBeans);
                        } else {
                            view.showPatientError("数据错误");
                        }
                    }
                }

                @Override
                public void onFailure(String errInfo) {
                    if (view != null) {
                        view.showPatientError(errInfo);
                    }
                }
            });
        }
    }

    /**
     * 获取关联门诊患者列表
     */
    public void loadOutpatients(NewHospitalBean hospitalBean) {
        // Unlike the other loaders, a null hospital is ignored silently, with no empty state
        // shown.
        if (view != null && hospitalBean != null) {
            NewHospitalBean.UserDataAccountBean account = hospitalBean.getUserDataAccount();
            // A missing account or an empty data account shows the empty state at once, without
            // any query.
            if (account == null || StringUtil.isEmpty(account.getDataAccount())) {
                view.showNoPatients();
            } else {
                // 获取门诊信息列表
                CdsXmlService.queryOutpatientList(account.getDataAccount(), (isSuccess, data) -> {
                    if (isSuccess) {
                        // The reply is parsed only on success; a failure, null list or empty list
                        // all fall through to showNoPatients below.
                        List<OutpatientBaseInfo> outpatientBeans = XmlUtil.parseOutpatientInfos(data);
                        if (outpatientBeans != null && outpatientBeans.size() > 0) {
                            if (view != null) {
                                List<PatientBean> associatedPatients = convertOutpatients(outpatientBeans);
                                view.showAssociatedPatients(associatedPatients);
                            }
                            // The return stops the empty state from also being shown, even when
                            // the view detached before the reply arrived.
                            return;
                        }
                    }
                    if (view != null) {
                        view.showNoPatients();
                    }
                });
            }
        }
    }

    /**
     * 门诊实体转患者对象
     */
    private List<PatientBean> convertOutpatients(List<OutpatientBaseInfo> outpatientInfos) {
        // Always returns a list, empty for null or empty input, so callers need no null check.
        List<PatientBean> associatedPatientList = new ArrayList<>();
        if (outpatientInfos != null && outpatientInfos.size() > 0) {
            for (OutpatientBaseInfo outpatient : outpatientInfos) {
                PatientBean patientBean = new PatientBean();
                patientBean.setDoctorCode(outpatient.getPhysicianId());
                patientBean.setAge(outpatient.getAge());
                patientBean.setPatientEndTime(outpatient.getEndTime());
                patientBean.setPatientStartTime(outpatient.getBeginTime());
                patientBean.setPatientNo(outpatient.getOutpatientRecord());
                patientBean.setPatientSno(outpatient.getBusinessNo());
                String outOrInp = outpatient.getBusinessNoType();
                // The raw business number type is kept as the treat type, and the patient state is
                // derived from it just below.
                patientBean.setTreatType(outOrInp);
                // Type "1" gives state "2", and any other value, null included, gives state "1";
                // for example, type "2" gives state "1".
                if ("1".equals(outOrInp)) {
                    patientBean.setPatientState("2");
                } else {
                    patientBean.setPatientState("1");
                }
                patientBean.setDeptNo(outpatient.getDepartmentCode());
                patientBean.setDeptName(outpatient.getDepartmentName());
                patientBean.setGender(outpatient.getGender());
                patientBean.setPatientName(outpatient.getPatientName());
                patientBean.setIsFirst(outpatient.getIsFirst());
                associatedPatientList.add(patientBean);
            }
        }
        return associatedPatientList;
    }
}
