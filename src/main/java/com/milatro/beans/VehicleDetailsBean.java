/*
 * Holds the data for one vehicle listing as a mutable, serializable JavaBean. It covers vehicle
 * attributes, auction and pricing text, last-bid details, offer flags, pickup details, and lists
 * of bids and images. Every accessor except getSerialversionuid is a plain get or set over a
 * single field, with no validation, conversion or cross-field logic. Callers therefore fill it
 * through setters and read it back through getters in any order. Values that look numeric or
 * temporal are kept as String, and the lists and map are passed in and out by reference, so
 * callers share them with the bean.
 */
package com.milatro.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Because the class implements Serializable, writing an instance also writes every non-transient
 * field, including the four lists and trimLevelHash with their contents. Serialization therefore
 * succeeds only if the BidsBean and ImageBean objects held in those lists are serializable too.
 */
public class VehicleDetailsBean implements Serializable
{
	/**
	 * Declared explicitly so that adding or removing fields does not change the stream version;
	 * when reading older data, Java serialization gives added fields their defaults. Changing this
	 * number makes instances serialized under the old value fail to read with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String vin;
	private String short_description;
	/**
	 * Kept as text like nearly every attribute here, and nothing in the bean checks its form, so a
	 * value such as "abc", an empty string or null is stored and returned exactly as given.
	 */
	private String year_manufactured;
	private String make;
	private String model;
	private String trim_level;
	private String body_style;
	private String title_state;
	private String odometer_status;
	private String ext_color;
	private String int_color;
	private String doors;
	private String city;
	private String state;
	private String address;
	private String status;
	private String zip;
	private String title_status;
	private String key_info;
	private String run_drive_status;
	private String run_drive_condition;
	private String drive;
	private String transmission;
	private String transmission_condition;
	private String engine_cylinder;
	private String engine_size;
	private String engine_condition;
	private String odometer_reading;
	private String listing_video;
	private String description;
	private String id;
	private String auction_id;
	private String listing_id;
	private String winning_user_id;
	private String end;
	/**
	 * Prices are unparsed text, so convert them before comparing or doing arithmetic. As strings
	 * "1000" sorts before "900", because '1' precedes '9'.
	 */
	private String end_price;
	private String start_price;
	private String reserve_price;
	private String buynow_price;
	private String featured;
	private String watching;
	/**
	 * Starts as an empty string rather than null, unlike the other String fields. Reading it
	 * before any setter runs gives "", so calls such as length() or isEmpty() on the result do not
	 * throw.
	 */
	private String currentBid = "";
	private String auctionDetailsId;
	private String auctionDetailsState;
	private String auctionDetailsCreate_date;
	private String auctionDetailsStart;
	private String auctionDetailsEnd;
	private String auctionDetailsTitle;
	private String auctionDetailsCutoff;
	private String auctionDetailsImage;
	private String totalBids;
	private String winningBiddersDetailsId;
	private String winningBiddersDetailsusername;
	private String timeLeft;

	private String newBid;
	
	private String lastBidId;
	private String lastBidAuction_listing_id;
	private String lastBidUser_id;
	private String lastBidBid_amount;
	private String lastBidBid_time;
	private String lastBidBid_type;
	private String stock;
	private String name;
	private String krd;
	private String minDuration;
	/**
	 * A field name starting with a capital, like this one and the next four, does not set the bean
	 * property name, which comes from the accessor. Introspection lowercases only the first
	 * letter, so getMileage gives property mileage and getFuel_Type gives fuel_Type.
	 */
	private String Mileage;
	private String Fuel_Type;
	private String Engine_Light;
	private String AirBag_Light;
	private String CurrentTopBidder;
	private String category_id;
	private String hotFeatured_Light;
	
	private String deniedReason;
	
	private String buyerofertoseller;
	/**
	 * Setting false explicitly matches the boolean default. These three flags read false on a new
	 * bean until their setters change them.
	 */
	private boolean buyergotoffer = false;
	
	private boolean buyerstickbidr = false;
	
	private String sellerofertobuyr;
	private boolean sellerstickbid = false;
	
	//list of dynamically added bids.
	private ArrayList<BidsBean> arBids = new ArrayList<BidsBean>();
	
	/**
	 * This list, arDocImages, arBiddingHistory and arBids all start as empty lists rather than
	 * null, so their getters can be iterated at once. They stay non-null unless a setter is passed
	 * null.
	 */
	private ArrayList<ImageBean> arImages = new ArrayList<ImageBean>();
	
	private ArrayList<ImageBean> arDocImages = new ArrayList<ImageBean>();

	private ArrayList<BidsBean> arBiddingHistory = new ArrayList<BidsBean>();
	
	/**
	 * Unlike the lists, this map has no initializer, so getTrimLevelHash returns null until
	 * setTrimLevelHash is called. Check for null before calling get on it.
	 */
	private HashMap<String,String> trimLevelHash;
	
	private String user_id;
	
	private String location;
	
	/**
	 * Defaults to false and is read through isAddressDefault, the is-prefix form JavaBeans allows
	 * for boolean properties.
	 */
	private boolean addressDefault;
	private String pickup_contact_name;
	private String pickup_contact_number;
	private String pickup_days;
	private String pickup_hours;
	private String pickup_instruction;
	/**
	 * The only boolean field that starts true, so a freshly built bean reports pickup information
	 * as true until setPickupInformation(false) is called.
	 */
	private boolean pickup_information = true;
	
	/**
	 * Plain holder: setting newBid does not add an entry to arBids, change currentBid or touch
	 * totalBids.
	 */
	public String getNewBid() {
		return newBid;
	}

	public void setNewBid(String newBid) {
		this.newBid = newBid;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getVin()
	{
		return vin;
	}

	/**
	 * Uses a get prefix for a boolean. JavaBeans introspection accepts either get or is for
	 * boolean properties, so this pair still forms the property buyergotoffer.
	 */
	public boolean getBuyergotoffer() {
		return buyergotoffer;
	}

	public void setBuyergotoffer(boolean buyergotoffer) {
		this.buyergotoffer = buyergotoffer;
	}

	public boolean getBuyerstickbidr() {
		return buyerstickbidr;
	}

	public void setBuyerstickbidr(boolean buyerstickbidr) {
		this.buyerstickbidr = buyerstickbidr;
	}

	public boolean getSellerstickbid() {
		return sellerstickbid;
	}

	public void setSellerstickbid(boolean sellerstickbid) {
		this.sellerstickbid = sellerstickbid;
	}

	public void setVin(String vin)
	{
		this.vin = vin;
	}

	public String getShort_description()
	{
		return short_description;
	}

	public void setShort_description(String short_description)
	{
		this.short_description = short_description;
	}

	public String getYear_manufactured()
	{
		return year_manufactured;
	}

	public void setYear_manufactured(String year_manufactured)
	{
		this.year_manufactured = year_manufactured;
	}

	public String getMake()
	{
		return make;
	}

	public void setMake(String make)
	{
		this.make = make;
	}

	public String getModel()
	{
		return model;
	}

	public void setModel(String model)
	{
		this.model = model;
	}

	public String getTrim_level()
	{
		return trim_level;
	}

	public void setTrim_level(String trim_level)
	{
		this.trim_level = trim_level;
	}

	public String getBody_style()
	{
		return body_style;
	}

	public void setBody_style(String body_style)
	{
		this.body_style = body_style;
	}

	public String getTitle_state()
	{
		return title_state;
	}

	public void setTitle_state(String title_state)
	{
		this.title_state = title_state;
	}

	public String getOdometer_status()
	{
		return odometer_status;
	}

	public void setOdometer_status(String odometer_status)
	{
		this.odometer_status = odometer_status;
	}

	public String getExt_color()
	{
		return ext_color;
	}

	public void setExt_color(String ext_color)
	{
		this.ext_color = ext_color;
	}

	public String getInt_color()
	{
		return int_color;
	}

	public void setInt_color(String int_color)
	{
		this.int_color = int_color;
	}

	public String getDoors()
	{
		return doors;
	}

	public void setDoors(String doors)
	{
		this.doors = doors;
	}

	public String getCity()
	{
		return city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public String getState()
	{
		return state;
	}

	public void setState(String state)
	{
		this.state = state;
	}

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public String getZip()
	{
		return zip;
	}

	public void setZip(String zip)
	{
		this.zip = zip;
	}

	public String getTitle_status()
	{
		return title_status;
	}

	public void setTitle_status(String title_status)
	{
		this.title_status = title_status;
	}

	public String getKey_info()
	{
		return key_info;
	}

	public void setKey_info(String key_info)
	{
		this.key_info = key_info;
	}

	public String getRun_drive_status()
	{
		return run_drive_status;
	}

	public void setRun_drive_status(String run_drive_status)
	{
		this.run_drive_status = run_drive_status;
	}

	public String getRun_drive_condition()
	{
		return run_drive_condition;
	}

	public void setRun_drive_condition(String run_drive_condition)
	{
		this.run_drive_condition = run_drive_condition;
	}

	public String getDrive()
	{
		return drive;
	}

	public void setDrive(String drive)
	{
		this.drive = drive;
	}

	public String getTransmission()
	{
		return transmission;
	}

	public void setTransmission(String transmission)
	{
		this.transmission = transmission;
	}

	public String getTransmission_condition()
	{
		return transmission_condition;
	}

	public void setTransmission_condition(String transmission_condition)
	{
		this.transmission_condition = transmission_condition;
	}

	public String getEngine_cylinder()
	{
		return engine_cylinder;
	}

	public void setEngine_cylinder(String engine_cylinder)
	{
		this.engine_cylinder = engine_cylinder;
	}

	public String getEngine_size()
	{
		return engine_size;
	}

	public void setEngine_size(String engine_size)
	{
		this.engine_size = engine_size;
	}

	public String getEngine_condition()
	{
		return engine_condition;
	}

	public void setEngine_condition(String engine_condition)
	{
		this.engine_condition = engine_condition;
	}

	public String getOdometer_reading()
	{
		return odometer_reading;
	}

	public void setOdometer_reading(String odometer_reading)
	{
		this.odometer_reading = odometer_reading;
	}

	public String getListing_video()
	{
		return listing_video;
	}

	public void setListing_video(String listing_video)
	{
		this.listing_video = listing_video;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getAuction_id()
	{
		return auction_id;
	}

	public void setAuction_id(String auction_id)
	{
		this.auction_id = auction_id;
	}

	public String getListing_id()
	{
		return listing_id;
	}

	public void setListing_id(String listing_id)
	{
		this.listing_id = listing_id;
	}

	public String getWinning_user_id()
	{
		return winning_user_id;
	}

	public void setWinning_user_id(String winning_user_id)
	{
		this.winning_user_id = winning_user_id;
	}

	public String getEnd()
	{
		// Held as text with no parsing, like the auctionDetails start, end and cutoff values, so a
		// value that is not a valid date is stored without error.
		return end;
	}

	public void setEnd(String end)
	{
		this.end = end;
	}

	public String getEnd_price()
	{
		return end_price;
	}

	public void setEnd_price(String end_price)
	{
		this.end_price = end_price;
	}

	public String getStart_price()
	{
		return start_price;
	}

	public void setStart_price(String start_price)
	{
		this.start_price = start_price;
	}

	public String getReserve_price()
	{
		return reserve_price;
	}

	public void setReserve_price(String reserve_price)
	{
		this.reserve_price = reserve_price;
	}

	public String getBuynow_price()
	{
		return buynow_price;
	}

	public void setBuynow_price(String buynow_price)
	{
		this.buynow_price = buynow_price;
	}

	public String getFeatured()
	{
		return featured;
	}

	public void setFeatured(String featured)
	{
		this.featured = featured;
	}

	public String getWatching()
	{
		return watching;
	}

	public void setWatching(String watching)
	{
		this.watching = watching;
	}	

	public String getAuctionDetailsId()
	{
		return auctionDetailsId;
	}

	public void setAuctionDetailsId(String auctionDetailsId)
	{
		this.auctionDetailsId = auctionDetailsId;
	}

	public String getAuctionDetailsState()
	{
		return auctionDetailsState;
	}

	public void setAuctionDetailsState(String auctionDetailsState)
	{
		this.auctionDetailsState = auctionDetailsState;
	}
	
	public String getAuctionDetailsCreate_date()
	{
		return auctionDetailsCreate_date;
	}

	public void setAuctionDetailsCreate_date(String auctionDetailsCreate_date)
	{
		this.auctionDetailsCreate_date = auctionDetailsCreate_date;
	}

	public String getAuctionDetailsStart()
	{
		return auctionDetailsStart;
	}

	public void setAuctionDetailsStart(String auctionDetailsStart)
	{
		this.auctionDetailsStart = auctionDetailsStart;
	}
	
	public String getAuctionDetailsEnd()
	{
		return auctionDetailsEnd;
	}

	public void setAuctionDetailsEnd(String auctionDetailsEnd)
	{
		this.auctionDetailsEnd = auctionDetailsEnd;
	}
	
	public String getAuctionDetailsTitle()
	{
		return auctionDetailsTitle;
	}
	
	public void setAuctionDetailsTitle(String auctionDetailsTitle)
	{
		this.auctionDetailsTitle = auctionDetailsTitle;
	}

	public String getAuctionDetailsCutoff()
	{
		return auctionDetailsCutoff;
	}
	
	public void setAuctionDetailsCutoff(String auctionDetailsCutoff)
	{
		this.auctionDetailsCutoff = auctionDetailsCutoff;
	}

	public String getAuctionDetailsImage()
	{
		return auctionDetailsImage;
	}

	public void setAuctionDetailsImage(String auctionDetailsImage)
	{
		this.auctionDetailsImage = auctionDetailsImage;
	}

	public String getTotalBids()
	{
		// Nothing keeps this count in step with the size of arBids or arBiddingHistory. Each is
		// set separately, so they can disagree, for example "5" here while arBids is still empty.
		return totalBids;
	}

	public void setTotalBids(String totalBids)
	{
		this.totalBids = totalBids;
	}
	
	/**
	 * Returns the bean's own list, not a copy, so adding or removing a bid through the returned
	 * reference changes this bean directly.
	 */
	public ArrayList<BidsBean> getArBids()
	{
		return arBids;
	}
	
	/**
	 * Stores the caller's list itself, so later changes the caller makes to that list appear here.
	 * Passing null makes getArBids return null, and iterating that result then throws a
	 * NullPointerException.
	 */
	public void setArBids(ArrayList<BidsBean> arBids)
	{
		this.arBids = arBids;
	}
	
	public String getCurrentBid()
	{
		return currentBid;
	}

	public void setCurrentBid(String currentBid)
	{
		this.currentBid = currentBid;
	}

	public String getWinningBiddersDetailsId()
	{
		return winningBiddersDetailsId;
	}

	public void setWinningBiddersDetailsId(
			String winningBiddersDetailsId)
	{
		this.winningBiddersDetailsId = winningBiddersDetailsId;
	}

	public String getWinningBiddersDetailsusername()
	{
		return winningBiddersDetailsusername;
	}

	public void setWinningBiddersDetailsusername(
			String winningBiddersDetailsusername)
	{
		this.winningBiddersDetailsusername = winningBiddersDetailsusername;
	}

	/**
	 * Like getArBids, this hands out the live list, so sorting it in place reorders the bean's
	 * history for every other reader.
	 */
	public ArrayList<BidsBean> getArBiddingHistory() {
		return arBiddingHistory;
	}

	public void setArBiddingHistory(ArrayList<BidsBean> arBiddingHistory) {
		this.arBiddingHistory = arBiddingHistory;
	}

	/**
	 * Returned exactly as last set. The bean does not count down or recompute it from the end
	 * values, so it goes stale unless a caller sets it again.
	 */
	public String getTimeLeft() {
		return timeLeft;
	}

	public void setTimeLeft(String timeLeft) {
		this.timeLeft = timeLeft;
	}

	/**
	 * Static, so bean introspection does not treat it as an instance property. It always returns
	 * 1L, the constant declared above.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getLastBidId() {
		return lastBidId;
	}

	public void setLastBidId(String lastBidId) {
		this.lastBidId = lastBidId;
	}

	public String getLastBidAuction_listing_id() {
		return lastBidAuction_listing_id;
	}

	public void setLastBidAuction_listing_id(String lastBidAuction_listing_id) {
		this.lastBidAuction_listing_id = lastBidAuction_listing_id;
	}

	public String getLastBidUser_id() {
		return lastBidUser_id;
	}

	public void setLastBidUser_id(String lastBidUser_id) {
		this.lastBidUser_id = lastBidUser_id;
	}

	/**
	 * Not tied to currentBid: setting the last bid amount leaves currentBid unchanged, and the
	 * reverse also holds.
	 */
	public String getLastBidBid_amount() {
		return lastBidBid_amount;
	}

	public void setLastBidBid_amount(String lastBidBid_amount) {
		this.lastBidBid_amount = lastBidBid_amount;
	}

	public String getLastBidBid_time() {
		return lastBidBid_time;
	}

	public void setLastBidBid_time(String lastBidBid_time) {
		this.lastBidBid_time = lastBidBid_time;
	}

	public String getLastBidBid_type() {
		return lastBidBid_type;
	}

	public void setLastBidBid_type(String lastBidBid_type) {
		this.lastBidBid_type = lastBidBid_type;
	}
	
	public ArrayList<ImageBean> getArImages(){
		return arImages;
	}

	public void setArImages(ArrayList<ImageBean> arImages) {
		this.arImages = arImages;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKrd() {
		return krd;
	}

	public void setKrd(String krd) {
		this.krd = krd;
	}

	public String getMinDuration() {
		return minDuration;
	}

	public void setMinDuration(String minDuration) {
		this.minDuration = minDuration;
	}

	public String getMileage() {
		return Mileage;
	}

	public void setMileage(String mileage) {
		// Assigns without this because the parameter mileage differs in case from the field
		// Mileage. Java names are case-sensitive, so the parameter does not shadow the field.
		Mileage = mileage;
	}

	public String getFuel_Type() {
		return Fuel_Type;
	}

	public void setFuel_Type(String fuel_Type) {
		Fuel_Type = fuel_Type;
	}

	public String getEngine_Light() {
		return Engine_Light;
	}

	public void setEngine_Light(String engine_Light) {
		Engine_Light = engine_Light;
	}

	public String getAirBag_Light() {
		return AirBag_Light;
	}

	public void setAirBag_Light(String airBag_Light) {
		AirBag_Light = airBag_Light;
	}

	/**
	 * Independent of winningBiddersDetailsusername and lastBidUser_id. The bean derives none of
	 * these from the others, so callers must set each one they rely on.
	 */
	public String getCurrentTopBidder() {
		return CurrentTopBidder;
	}

	public void setCurrentTopBidder(String currentTopBidder) {
		CurrentTopBidder = currentTopBidder;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	/**
	 * Hands out the stored map itself, so a caller's put or remove changes the bean's map.
	 */
	public HashMap<String, String> getTrimLevelHash() {
		return trimLevelHash;
	}

	public void setTrimLevelHash(HashMap<String, String> trimLevelHash) {
		this.trimLevelHash = trimLevelHash;
	}

	public String getHotFeatured_Light() {
		return hotFeatured_Light;
	}

	public void setHotFeatured_Light(String hotFeatured_Light) {
		this.hotFeatured_Light = hotFeatured_Light;
	}

	public ArrayList<ImageBean> getArDocImages() {
		return arDocImages;
	}

	/**
	 * Stores the given list by reference, the same as the other list setters; keeping separate
	 * lists for images and document images depends on passing two distinct list objects.
	 */
	public void setArDocImages(ArrayList<ImageBean> arDocImages) {
		this.arDocImages = arDocImages;
	}

	public String getDeniedReason() {
		return deniedReason;
	}

	public void setDeniedReason(String deniedReason) {
		this.deniedReason = deniedReason;
	}

	public String getBuyerofertoseller() {
		return buyerofertoseller;
	}

	public void setBuyerofertoseller(String buyerofertoseller) {
		this.buyerofertoseller = buyerofertoseller;
	}

	
	/**
	 * The property name comes from this method, sellerOfferToBuyr, not from the field
	 * sellerofertobuyr. Code that binds by property name must use the method's spelling.
	 */
	public String getSellerOfferToBuyr() {
		return sellerofertobuyr;
	}

	public void setSellerOfferToBuyr(String sellerofertobuyr) {
		this.sellerofertobuyr = sellerofertobuyr;
	}

	/**
	 * Exposes the property userId although the field is user_id. The pickup accessors below follow
	 * the same camel-case pattern, for example getPickupContactName for pickup_contact_name.
	 */
	public String getUserId() {
		return user_id;
	}

	public void setUserId(String user_id) {
		this.user_id = user_id;
	}

	public boolean isAddressDefault() {
		return addressDefault;
	}

	public void setAddressDefault(boolean addressDefault) {
		this.addressDefault = addressDefault;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getPickupContactName() {
		return pickup_contact_name;
	}

	public void setPickupContactName(String pickup_contact_name) {
		this.pickup_contact_name = pickup_contact_name;
	}

	public String getPickupContactNumber() {
		return pickup_contact_number;
	}

	public void setPickupContactNumber(String pickup_contact_number) {
		this.pickup_contact_number = pickup_contact_number;
	}

	public String getPickupDays() {
		return pickup_days;
	}

	public void setPickupDays(String pickup_days) {
		this.pickup_days = pickup_days;
	}

	public String getPickupHours() {
		return pickup_hours;
	}

	public void setPickupHours(String pickup_hours) {
		this.pickup_hours = pickup_hours;
	}

	public String getPickupInstruction() {
		return pickup_instruction;
	}

	public void setPickupInstruction(String pickup_instruction) {
		this.pickup_instruction = pickup_instruction;
	}

	public boolean isPickupInformation() {
		return pickup_information;
	}

	/**
	 * The only way to clear the true default; after setPickupInformation(false),
	 * isPickupInformation stays false until it is set back.
	 */
	public void setPickupInformation(boolean pickup_information) {
		this.pickup_information = pickup_information;
	}
}
