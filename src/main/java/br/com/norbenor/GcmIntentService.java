package br.com.norbenor;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import br.com.norbenor.utils.Utils;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONObject;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} holds a wake lock for this service while the
 * service does its work. When the service is finished, it calls
 * {@code completeWakefulIntent()} to release the wake lock.
 */
public class GcmIntentService extends IntentService {

	NotificationCompat.Builder builder;

	public GcmIntentService() {
		// IntentService uses this name for its worker thread; intents are handled one at a time
		// off the main thread.
		super("GcmIntent");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// o GcmBroadcastReceiver adquire um wakeLock que mantem a app ativa
		// enquanto a mensagem recebida eh tratada

		// primeiro pegamos o dados do intent
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging
				.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		if (!extras.isEmpty()) {
			// vamos checar o tipo de mensagem; erros e mensagens apagadas
			// sao ignorados
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				// erro
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
			
			} else {
				if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
						.equals(messageType)) {
					Log.i(Utils.tag, "push message received "
							+ extras.toString());

					/**
					 * o message do push ficara no extra como name - nome da
					 * pessoa e message - mensagem; no caso das acoes o name
					 * serah a acao por exemplo: newTamoJuntoRequest e o
					 * message serah um JSON com os dados necessarios
					 */

					String name = (String) extras.get("name");
					String message = (String) extras.get("message");

					// Both fields must be present and the message non-empty for the named actions
					// below; otherwise only the generic "Novo olah" notification is shown.
					if (name != null && message != null && !message.isEmpty()) {

						if (name.equals("lockOlah")) {
							// a pessoa que mandou o olah pelo push se bloqueou
							// ou desbloqueou
							Intent intentBroadcast = new Intent(
									"BROADCAST_LOCK_OLAH");
							// For lockOlah the whole message is the numeric olah id, not JSON, so
							// it is parsed directly as an int.
							intentBroadcast.putExtra("idOlah",
									Integer.parseInt(message));
							LocalBroadcastManager.getInstance(this)
									.sendBroadcast(intentBroadcast);
							Log.i(Utils.tag, "sending broadcast lockOlah");

						} else if (name.equals("newTamoJuntoRequest")) {
							// pedido de confirmacao de que o usuario esta
							// junto de outras pessoas

							String userName = null;
							int userCount = 0;

							// A parse error or missing key in the JSON drops this push: the stack
							// trace is printed and no notification is posted.
							try {
								JSONObject jsonObjMessage = new JSONObject(
										message);

								userName = jsonObjMessage
										.getString("userName");

								userCount = jsonObjMessage.getInt("userCount");

								// com mais de 2 pessoas a mensagem fala dos
								// amigos do remetente
								if (userCount > 2) {
									// userCount includes the sender, so subtracting one gives the
									// friends with them; for example, a userCount of 3 reads "está
									// com 2 amigos".
									sendNotification(
											"Você está junto deles? ",
											userName + " está com "
													+ (userCount - 1)
													+ " amigos!", Utils.countNotify++, "tagNotifyTamoJuntoRequest", jsonObjMessage);
								} else {
									// Post-increment passes the current counter and advances it,
									// so each notification gets a different number.
									sendNotification(
											"Escolha sim para a verificação e pontue",
											userName + " está com você?", Utils.countNotify++, "tagNotifyTamoJuntoRequest", jsonObjMessage);

								}

							} catch (Exception e) {

								e.printStackTrace();
							}

						} else if (name.equals("newTamoJunto")) {

							// a pessoa confirmou que esta junto

							try {
								Log.i(Utils.tag, "push newTamoJunto");
								JSONObject jsonObjMessage = new JSONObject(
										message);
								String uuidTamoJunto = jsonObjMessage
										.getString("uuid");

								long idTamoJunto = jsonObjMessage
										.getLong("idTamoJunto");
								int tamoJuntoPoints = jsonObjMessage
										.getInt("tamoJuntoPoints");
								String userName = jsonObjMessage
										.getString("userName");

								// vamos para o managergamification para que ele
								// atualize a quantidade de pontos
								Intent intentService = new Intent(this,
										ManagerGamification.class);

								intentService.putExtra("uuidTamoJunto",
										uuidTamoJunto);
								intentService.putExtra("idTamoJunto",
										idTamoJunto);
								intentService.putExtra("tamoJuntoPoints",
										tamoJuntoPoints);
								// Marks this points update as coming from a confirmation the other
								// person already made.
								intentService.putExtra("userChecked", true);

								intentService.putExtra("userName", userName);

								// ManagerGamification picks its handling from this action, so the
								// string must match what it expects.
								intentService.setAction("ACTION_INTENT_TAMOJUNTO");
								startService(intentService);

								// e enviamos um broadcast para notificar a
								// activity que ele nao poderah mais enviar para o device desta pessoa
								if (jsonObjMessage.has("idUser")) {

									long idUser = jsonObjMessage
											.getLong("idUser");
									Intent intentBroadcast = new Intent(
											"BROADCAST_LOCK_TAMOJUNTO");
									intentBroadcast.putExtra("idUser", idUser);
									LocalBroadcastManager.getInstance(this)
											.sendBroadcast(intentBroadcast);

								}

							} catch (Exception e) {

								e.printStackTrace();
							}

						} else if (name.equals("newFriend")) {
							// uma pessoa do seu contato te adicionou

							try {

								JSONObject jsonObjMessage = new JSONObject(
										message);

								String userName = jsonObjMessage
										.getString("userName");

								String userLastName = jsonObjMessage
										.getString("userLastName");

								sendNotification(userName + " " + userLastName
										+ " te adicionou como contato!",
										"Novo contato", Utils.countNotify++, "tagNotifyNewFriend", jsonObjMessage);

							} catch (Exception e) {

								e.printStackTrace();
							}

						} else {
							// notificamos a mensagem que foi enviada
							sendNotification("Recebido de " + name + " -  '"
									+ message + "'", "Novo olah",
									Utils.countNotify++, "tagNotifyNewOlah", null);
						}

					} else {

						sendNotification("Recebido de " + name + "!",
								"Novo olah", Utils.countNotify++, "tagNotifyNewOlah", null);
					}
				}
			}
		}
		// Liberamos o wakelock - o wake lock foi adquirido pelo
		// GcmBroadcastReceiver quando o intent chegou
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	// Put the message into a notification and post it.
	private void sendNotification(String msg, String title,
			int idNotification, String tagNotify, JSONObject jsonExtra) {

		// The notification is posted first; the new-friend broadcast below only lets an open
		// contact list refresh.
		Utils.sendNotification(this, msg, title, idNotification, tagNotify, jsonExtra);
		// avisa a lista de contatos quando alguem te adiciona
		if("tagNotifyNewFriend".equals(tagNotify)){
			Intent intentBroadcast = new Intent("BROADCAST_NEW_FRIEND");
			LocalBroadcastManager.getInstance(this)
					.sendBroadcast(intentBroadcast);
		}
	}

}
