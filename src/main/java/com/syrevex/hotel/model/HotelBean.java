/*
 * Holds hotel data as either a single Hotel in vo or a list in voList, with nested classes for a
 * hotel's fields, its pictures, comfort measurements with their indexes, and city-level index
 * values. Every class here is a plain holder; the only logic beyond get and set is Hotel.toString.
 * Values move only through the accessors, and unset numbers read as 0 while unset references read
 * as null. Hotel, Picture, Comfortable and CityIndex all implement Serializable, so a Hotel and
 * the objects it references can be written together by Java serialization.
 */
package com.syrevex.hotel.model;

import java.io.Serializable;
import java.util.List;

public class HotelBean extends BaseBean {
    /**
     * Single-hotel payload; null until setVo is called.
     */
    private Hotel vo;
    /**
     * List payload, kept separately from vo; nothing keeps the two in step.
     */
    private List<Hotel> voList;
    public Hotel getVo() {
        return vo;
    }
    public void setVo(Hotel vo) {
        this.vo = vo;
    }
    public List<Hotel> getVoList() {
        return voList;
    }
    public void setVoList(List<Hotel> voList) {
        this.voList = voList;
    }

    /**
     * One picture entry linked back to a hotel by hotelId; being Serializable lets Hotel.hp be
     * serialized together with its hotel.
     */
    public static class Picture implements Serializable {
        private int hotelId;
        /**
         * type and level are plain ints; this class defines no ranges or constants for them.
         */
        private int type;
        private int level;
        private String name;
        private String depict;

        public int getHotelId() {
            return hotelId;
        }

        public int getType() {
            return type;
        }

        public int getLevel() {
            return level;
        }

        public String getName() {
            return name;
        }

        public String getDepict() {
            return depict;
        }

        public void setHotelId(int hotelId) {
            this.hotelId = hotelId;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setDepict(String depict) {
            this.depict = depict;
        }

    }

    public static class Hotel implements Serializable {
        /**
         * The fixed id keeps earlier serialized Hotel objects readable after compatible field
         * changes, since Java would otherwise derive an id from the class shape.
         */
        private static final long serialVersionUID = -2077558060388815963L;

        /**
         * Nothing here checks that each Picture in hp carries this same hotelId.
         */
        private int hotelId;
        /**
         * picture, hotelPic, hp and pictureNum are independent fields; setting one never updates
         * another, so pictureNum need not equal hp's size.
         */
        private String picture;
        private String hotelName;
        private String hotelAddr;
        private String hotelContact;
        private String cityName;
        /**
         * Check-in and check-out dates are kept as Strings; no format or ordering between them is
         * checked.
         */
        private String checkInDate;
        private String checkOutDate;
        /**
         * comfortableVal and cityIndex are Serializable nested objects and stay null unless set.
         */
        private Comfortable comfortableVal;
        private CityIndex cityIndex;
        private String measureName;
        private String measurerComments;
        /**
         * measureDate is held as a long; this class does not interpret it.
         */
        private long measureDate;
        private int comboIndex;
        private int commentNum;
        /**
         * latitude and longitude default to 0.0, so a hotel with no coordinates set reads as 0, 0.
         */
        private double latitude;
        private double longitude;
        private double price;
        /**
         * Same-named flags also travel in EvTagSelected; nothing in this class links the two.
         */
        private boolean addBed;
        private boolean filmyHome;
        private String hotelPic;
        private String hotelComment;
        /**
         * hotelIntroduction and introduction are separate fields; neither setter fills the other.
         */
        private String hotelIntroduction;
        private int available;
        /**
         * isFollowed and available are ints, not booleans, and their getters return the raw value.
         */
        private int isFollowed;
        private int pictureNum;
        private String introduction;
        /**
         * distance is text; no numeric form of it is kept.
         */
        private String distance;
        private List<Picture> hp;
        private String hotelFeature;
        /**
         * hotelFacilityVO and hotelFeature are both held as Strings.
         */
        private String hotelFacilityVO;
        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public String toString() {
            // String conversion, as in concatenation or logging, yields only the hotel name, and
            // "null" when the name is unset.
            return this.hotelName;
        }

        public String getPicture() {
            return picture;
        }

        public void setHp(List<Picture> hp) {
            this.hp = hp;
        }


        /**
         * Returns the stored list itself, so a caller's changes to it show up in this hotel; null
         * until setHp.
         */
        public List<Picture> getHp() {
            return hp;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public String getHotelFeature() {
            return hotelFeature;
        }

        public void setHotelFeature(String hotelFeature) {
            this.hotelFeature = hotelFeature;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public int getPictureNum() {
            return pictureNum;
        }

        public void setPictureNum(int pictureNum) {
            this.pictureNum = pictureNum;
        }

        public void setHotelComment(String hotelComment) {
            this.hotelComment = hotelComment;
        }

        public String getHotelComment() {
            return hotelComment;
        }

        public void setHotelPic(String hotelPic) {
            this.hotelPic = hotelPic;
        }

        public String getHotelPic() {
            return hotelPic;
        }


        public String getHotelIntroduction() {
            return hotelIntroduction;
        }

        public void setHotelIntroduction(String hotelIntroduction) {
            this.hotelIntroduction = hotelIntroduction;
        }

        public int getIsFollowed() {
            return isFollowed;
        }

        public void setIsFollowed(int isFollowed) {
            this.isFollowed = isFollowed;
        }


        public int getComboIndex() {
            return comboIndex;
        }

        public void setComboIndex(int comboIndex) {
            this.comboIndex = comboIndex;
        }

        /**
         * price is a double.
         */
        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }


        public String getHotelAddr() {
            return hotelAddr;
        }

        public void setHotelAddr(String hotelAddr) {
            this.hotelAddr = hotelAddr;
        }

        public String getHotelName() {
            return hotelName;
        }

        public void setHotelName(String hotelName) {
            this.hotelName = hotelName;
        }

        public String getHotelContact() {
            return hotelContact;
        }

        public void setHotelContact(String hotelContact) {
            this.hotelContact = hotelContact;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getCheckInDate() {
            return checkInDate;
        }

        public void setCheckInDate(String checkInDate) {
            this.checkInDate = checkInDate;
        }

        public String getCheckOutDate() {
            return checkOutDate;
        }

        public void setCheckOutDate(String checkOutDate) {
            this.checkOutDate = checkOutDate;
        }

        public Comfortable getComfortableVal() {
            return comfortableVal;
        }

        public void setComfortableVal(Comfortable comfortableVal) {
            this.comfortableVal = comfortableVal;
        }

        public int getAvailable() {
            return available;
        }

        public void setAvailable(int available) {
            this.available = available;
        }

        public String getMeasureName() {
            return measureName;
        }

        public void setMeasureName(String measureName) {
            this.measureName = measureName;
        }


        public String getMeasurerComments() {
            return measurerComments;
        }

        public void setMeasurerComments(String measurerComments) {
            this.measurerComments = measurerComments;
        }

        public long getMeasureDate() {
            return measureDate;
        }

        public void setMeasureDate(long measureDate) {
            this.measureDate = measureDate;
        }

        public CityIndex getCityIndex() {
            return cityIndex;
        }

        public void setCityIndex(CityIndex cityIndex) {
            this.cityIndex = cityIndex;
        }

        public int getHotelId() {
            return hotelId;
        }

        public void setHotelId(int hotelId) {
            this.hotelId = hotelId;
        }

        public int getCommentNum() {
            return commentNum;
        }

        public void setCommentNum(int commentNum) {
            this.commentNum = commentNum;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }


        public boolean isAddBed() {
            return addBed;
        }

        public void setAddBed(boolean addBed) {
            this.addBed = addBed;
        }

        public boolean isFilmyHome() {
            return filmyHome;
        }

        public void setFilmyHome(boolean filmyHome) {
            this.filmyHome = filmyHome;
        }

        public String getHotelFacilityVO() {
            return hotelFacilityVO;
        }

        public void setHotelFacilityVO(String hotelFacilityVO) {
            this.hotelFacilityVO = hotelFacilityVO;
        }

    }

    /**
     * Raw measurements such as pm25, temperature, humidity, hcho and network are doubles; most
     * index fields are ints and read 0 when unset.
     */
    public static class Comfortable implements Serializable {
        private static final long serialVersionUID = -1132263306766708977L;

        private int smell;
        /**
         * pm25Index is the only double among the index fields.
         */
        private double pm25;
        private double pm25Index;
        private double temperature;
        private double humidity;
        private double hcho;
        private int hchoindex;
        private double network;//网络质量
        private int noise;
        private int parking;
        private int water;
        private int noiseLess;
        private int cleanIndex;
        private int breakFastIndex;
        private int smellIndex;
        private int waterIndex;
        private int networkIndex;
        private int commentsIndex;
        /**
         * This comboIndex is independent of Hotel.comboIndex; nothing copies one into the other.
         */
        private int comboIndex;
        private int parintIndex;

        public int getSmellIndex() {
            return smellIndex;
        }

        public void setSmellIndex(int smellIndex) {
            this.smellIndex = smellIndex;
        }

        public int getSmell() {
            return smell;
        }

        public void setSmell(int smell) {
            this.smell = smell;
        }

        public int getNoiseLess() {
            return noiseLess;
        }

        public void setNoiseLess(int noiseLess) {
            this.noiseLess = noiseLess;
        }

        public int getCleanIndex() {
            return cleanIndex;
        }

        public void setCleanIndex(int cleanIndex) {
            this.cleanIndex = cleanIndex;
        }

        public int getBreakFastIndex() {
            return breakFastIndex;
        }

        public void setBreakFastIndex(int breakFastIndex) {
            this.breakFastIndex = breakFastIndex;
        }

        public int getWaterIndex() {
            return waterIndex;
        }

        public void setWaterIndex(int waterIndex) {
            this.waterIndex = waterIndex;
        }

        public int getNetworkIndex() {
            return networkIndex;
        }

        public void setNetworkIndex(int networkIndex) {
            this.networkIndex = networkIndex;
        }

        public int getParintIndex() {
            return parintIndex;
        }

        public void setParintIndex(int parintIndex) {
            this.parintIndex = parintIndex;
        }

        public int getCommentsIndex() {
            return commentsIndex;
        }

        public void setCommentsIndex(int commentsIndex) {
            this.commentsIndex = commentsIndex;
        }

        public double getPm25Index() {
            return pm25Index;
        }

        public void setPm25Index(double pm25Index) {
            this.pm25Index = pm25Index;
        }

        public int getComboIndex() {
            return comboIndex;
        }

        public void setComboIndex(int comboIndex) {
            this.comboIndex = comboIndex;
        }

        public int getNoise() {
            return noise;
        }

        public void setNoise(int noise) {
            this.noise = noise;
        }


        public double getNetwork() {
            return network;
        }

        public void setNetwork(double network) {
            this.network = network;
        }

        public int getParking() {
            return parking;
        }

        public void setParking(int parking) {
            this.parking = parking;
        }

        public int getWater() {
            return water;
        }

        public void setWater(int water) {
            this.water = water;
        }

        public double getPm25() {
            return pm25;
        }

        public void setPm25(double pm25) {
            this.pm25 = pm25;
        }

        public double getTemperature() {
            return temperature;
        }

        public void setTemperature(double temperature) {
            this.temperature = temperature;
        }

        public double getHumidity() {
            return humidity;
        }

        public void setHumidity(double humidity) {
            this.humidity = humidity;
        }

        /**
         * roomCount is declared after its accessors; field position has no effect on access in
         * Java.
         */
        public int getRoomCount() {
            return roomCount;
        }

        public void setRoomCount(int roomCount) {
            this.roomCount = roomCount;
        }

        private int roomCount;

        public int getBreakfastType() {
            return breakfastType;
        }

        public void setBreakfastType(int breakfastType) {
            this.breakfastType = breakfastType;
        }

        /**
         * breakfastType is an int like roomCount and defaults to 0.
         */
        private int breakfastType;

        public double getHcho() {
            return hcho;
        }

        public void setHcho(double hcho) {
            this.hcho = hcho;
        }

        public int getHchoindex() {
            return hchoindex;
        }

        public void setHchoindex(int hchoindex) {
            this.hchoindex = hchoindex;
        }
    }

    ;

    /**
     * Carries the same index names as Comfortable (cleanIndex, breakFastIndex, smellIndex,
     * waterIndex, networkIndex, commentsIndex, noiseLess, hchoindex, parintIndex), but all as
     * Strings, and has no pm25Index or comboIndex.
     */
    public static class CityIndex implements Serializable {
        private static final long serialVersionUID = 4100963342028290913L;

        /**
         * Because every value is a String, any numeric use needs parsing and a null check.
         */
        private String cleanIndex;
        private String breakFastIndex;
        private String smellIndex;
        private String waterIndex;
        private String networkIndex;
        private String commentsIndex;
        private String noiseLess;
        private String hchoindex;
        private String parintIndex;

        public String getSmellIndex() {
            return smellIndex;
        }

        public void setSmellIndex(String smellIndex) {
            this.smellIndex = smellIndex;
        }

        public String getNoiseLess() {
            return noiseLess;
        }

        public void setNoiseLess(String noiseLess) {
            this.noiseLess = noiseLess;
        }

        public String getCleanIndex() {
            return cleanIndex;
        }

        public void setCleanIndex(String cleanIndex) {
            this.cleanIndex = cleanIndex;
        }

        public String getBreakFastIndex() {
            return breakFastIndex;
        }

        public void setBreakFastIndex(String breakFastIndex) {
            this.breakFastIndex = breakFastIndex;
        }

        public String getWaterIndex() {
            return waterIndex;
        }

        public void setWaterIndex(String waterIndex) {
            this.waterIndex = waterIndex;
        }

        public String getNetworkIndex() {
            return networkIndex;
        }

        public void setNetworkIndex(String networkIndex) {
            this.networkIndex = networkIndex;
        }

        public String getParintIndex() {
            return parintIndex;
        }

        public void setParintIndex(String parintIndex) {
            this.parintIndex = parintIndex;
        }

        public String getCommentsIndex() {
            return commentsIndex;
        }

        public void setCommentsIndex(String commentsIndex) {
            this.commentsIndex = commentsIndex;
        }


        /**
         * hchoindex keeps a lower-case i here as in Comfortable, so both classes share the
         * accessor names getHchoindex and setHchoindex.
         */
        public String getHchoindex() {
            return hchoindex;
        }

        public void setHchoindex(String hchoindex) {
            this.hchoindex = hchoindex;
        }
    }
}
