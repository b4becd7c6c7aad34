/*
 * Holds the state of one purchase as plain fields that operations read and write in turn. The
 * context and request are fixed at construction, while the chosen package, service info, user
 * input, server replies and result are filled in as the purchase goes on. Nothing is validated or
 * synchronized, so the callers set the order of writes and which thread touches the session.
 */
package c.mpayments.android.data;

import android.content.Context;
import android.telephony.SmsMessage;

import c.mpayments.android.PurchaseRequest;
import c.mpayments.android.PurchaseResponse;

import com.zentarel.android.data.model.PackageInfoDto;
import com.zentarel.android.data.model.PaymentInitializationDto;
import com.zentarel.android.data.model.ServiceInfoDto;
import com.zentarel.android.data.model.TransactionInfoDto;

/**
 * One purchase: what the host asked for and gave, and what the operations leave for the host.
 */
public class PurchaseSession {
	/**
	 * Held strongly for the whole session; getContextRef hands back this same object.
	 */
	private Context context;
	private PurchaseRequest request;
	/**
	 * Starts false and changes only through setSslDisabled.
	 */
	private boolean sslDisabled = false;
	private PackageInfoDto packageItem;
	private SmsMessage[] smsMessages;
	private ServiceInfoDto serviceInfo;
	private String phoneNumber;
	/**
	 * Left null until set; read it through getTransactionResponse, which fills it in on demand.
	 */
	private PaymentInitializationDto transactionResponse;
	private PurchaseResponse purchaseResponse;
	private TransactionInfoDto transactionInfo;
	private String extraInfo;
	private String pin;
	/**
	 * Starts true, so a new session can be cancelled until a caller sets it false.
	 */
	private boolean cancellable = true;

	public PurchaseSession(Context context, PurchaseRequest request) {
		this.context = context;
		this.request = request;
	}

	public Context getContextRef() {
		return context;
	}

	public PurchaseRequest getRequest() {
		return request;
	}

	public boolean isSslDisabled() {
		return sslDisabled;
	}

	public void setSslDisabled(boolean sslDisabled) {
		this.sslDisabled = sslDisabled;
	}

	public PackageInfoDto getPackageItem() {
		return packageItem;
	}

	public void setPackageItem(PackageInfoDto packageItem) {
		this.packageItem = packageItem;
	}

	public SmsMessage[] getSmsMessages() {
		return smsMessages;
	}

	public void setSmsMessages(SmsMessage[] smsMessages) {
		this.smsMessages = smsMessages;
	}

	public ServiceInfoDto getServiceInfo() {
		return serviceInfo;
	}

	public void setServiceInfo(ServiceInfoDto serviceInfo) {
		this.serviceInfo = serviceInfo;
	}

	/**
	 * The phone number that the user entered.
	 */
	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	/**
	 * Never null, so a failure before any reply can still record its status.
	 */
	public PaymentInitializationDto getTransactionResponse() {
		// The placeholder has a null status and null extra info and is kept, so later calls return
		// the same object; setting null makes the next call build a fresh one.
		if (transactionResponse == null) {
			transactionResponse = new PaymentInitializationDto(null, null);
		}
		return transactionResponse;
	}

	public void setTransactionResponse(PaymentInitializationDto transactionResponse) {
		this.transactionResponse = transactionResponse;
	}

	public PurchaseResponse getPurchaseResponse() {
		return purchaseResponse;
	}

	public void setPurchaseResponse(PurchaseResponse purchaseResponse) {
		this.purchaseResponse = purchaseResponse;
	}

	public TransactionInfoDto getTransactionInfo() {
		return transactionInfo;
	}

	public void setTransactionInfo(TransactionInfoDto transactionInfo) {
		this.transactionInfo = transactionInfo;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	/**
	 * The PIN that the user entered.
	 */
	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public boolean isCancellable() {
		return cancellable;
	}

	public void setCancellable(boolean cancellable) {
		this.cancellable = cancellable;
	}
}
