/*
 * Serializable record for one entry with a numeric id, network address fields, three port numbers,
 * flags, text, and several speed and load figures. It only stores what callers set: no method
 * computes, checks or links fields, so percentSpeed is not derived from currentSpeed and maxSpeed
 * here, and any relation among the speed fields is kept by the code that fills them.
 */
package com.landavo.vpn.bean;

import java.io.Serializable;

public class SelectNodeBean implements Serializable {
    /**
     * An int with no uniqueness enforced here; it reads 0 until set.
     */
    private int id;
    private String mac;
    private String ip;
    /**
     * All speed fields are long while load and percentSpeed are float, so mixing them in
     * arithmetic widens the result to float.
     */
    private long speed;  //标准速度
    /**
     * Ports are plain ints with no range check, so 0, negatives or values above 65535 are stored
     * unchanged.
     */
    private int tcpport;
    private int udpport;
    private float load;                //利用率
    /**
     * ficid and forfree are ints, not booleans; whatever number is set is returned as is.
     */
    private int ficid;
    private int forfree;
    /**
     * Strings here start null, not empty, until a setter runs.
     */
    private String descript;

    private int httpsport;  //网页
    private String countryshortcut;  //国别
    private String area;
    private String domain;

    private long maxSpeed; //峰值速度(带宽)
    private long recvSpeed;   //下载
    private long sendSpeed;   //上传
    private float percentSpeed; //百分比
    private long currentSpeed;  //当前速度


    public float getPercentSpeed() {
        return percentSpeed;
    }

    public void setPercentSpeed(float percentSpeed) {
        this.percentSpeed = percentSpeed;
    }

    public long getCurrentSpeed() {
        return currentSpeed;
    }

    public void setCurrentSpeed(long currentSpeed) {
        this.currentSpeed = currentSpeed;
    }

    public float getLoad() {
        return load;
    }

    public void setLoad(float load) {
        this.load = load;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public int getForfree() {
        return forfree;
    }

    public void setForfree(int forfree) {
        this.forfree = forfree;
    }

    public int getFicid() {
        return ficid;
    }

    public void setFicid(int ficid) {
        this.ficid = ficid;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public long getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(long maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public long getRecvSpeed() {
        return recvSpeed;
    }

    public void setRecvSpeed(long recvSpeed) {
        this.recvSpeed = recvSpeed;
    }

    public long getSendSpeed() {
        return sendSpeed;
    }

    public void setSendSpeed(long sendSpeed) {
        this.sendSpeed = sendSpeed;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public int getTcpport() {
        return tcpport;
    }

    public void setTcpport(int tcpport) {
        this.tcpport = tcpport;
    }

    public int getUdpport() {
        return udpport;
    }

    public void setUdpport(int udpport) {
        this.udpport = udpport;
    }

    public String getCountryshortcut() {
        return countryshortcut;
    }

    public void setCountryshortcut(String countryshortcut) {
        this.countryshortcut = countryshortcut;
    }

    public int getHttpsport() {
        return httpsport;
    }

    public void setHttpsport(int httpsport) {
        this.httpsport = httpsport;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
