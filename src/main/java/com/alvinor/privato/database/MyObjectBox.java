/*
 * Builds the ObjectBox model for five stored entity kinds and returns a store builder that knows
 * them. builder() passes the serialised model from getModel() and registers each entity's metadata
 * object. getModel() records the highest entity, index and relation ids in use, then lets one
 * helper per entity declare its properties with fixed id pairs, flags and, for one string key per
 * entity, an index. Those indexed keys are the ones the datamanager classes look rows up by with
 * equal(). Callers still have to build the store from the returned builder.
 */
package com.alvinor.privato.database;

import com.alvinor.privato.database.message.ChatMessageModel_;
import com.alvinor.privato.database.message.RecentChatModel_;
import com.alvinor.privato.database.user.UserPrivateControl_;
import com.alvinor.privato.database.user.UserSetting_;
import com.alvinor.privato.database.user.UserStatus_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    /**
     * The entities registered here match, one for one, those declared in getModel(), and the two
     * lists have to change together.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(ChatMessageModel_.__INSTANCE);
        builder.entity(RecentChatModel_.__INSTANCE);
        builder.entity(UserPrivateControl_.__INSTANCE);
        builder.entity(UserSetting_.__INSTANCE);
        builder.entity(UserStatus_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Repeats UserPrivateControl's entity pair (8, ...), the highest of the entity ids 2, 4,
        // 6, 7 and 8 used below; a new entity takes an id above it and this line moves with it.
        modelBuilder.lastEntityId(8, 9009614618811380101L);
        // Repeats the setBy index pair (7, ...), the highest of the index ids 2, 4, 5, 6 and 7
        // used below.
        modelBuilder.lastIndexId(7, 15722955623739366L);
        // Zero because no entity below declares a relation.
        modelBuilder.lastRelationId(0, 0L);
        // Each helper ends its entity with entityDone() before the next helper opens another.
        buildEntityChatMessageModel(modelBuilder);
        buildEntityRecentChatModel(modelBuilder);
        buildEntityUserPrivateControl(modelBuilder);
        buildEntityUserSetting(modelBuilder);
        buildEntityUserStatus(modelBuilder);
        return modelBuilder.build();
    }

    private static void buildEntityChatMessageModel(ModelBuilder modelBuilder) {
        final ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ChatMessageModel");
        // Property ids run from 1 to 42 with none skipped but are not listed in id order, so each
        // property is tied to stored data by its id pair, not its position; lastPropertyId repeats
        // seenTime's pair (42, ...).
        entityBuilder.id(2, 2211783057885902761L).lastPropertyId(42, 6862237596354617477L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 6178758869123625570L).flags(1);
        // messageId is this entity's only indexed property (index id 5); MessageManager's delivery
        // and seen updates find single messages by it with findUnique.
        entityBuilder.property("messageId", 9).id(2, 5913790921669247967L).flags(2080).indexId(5, 2248621446225381836L);
        entityBuilder.property("to", 9).id(3, 6178736254804917224L);
        entityBuilder.property("from", 9).id(4, 7657938051435035461L);
        entityBuilder.property("timestamp", 6).id(5, 1364573599886785903L).flags(4);
        entityBuilder.property("messageBody", 9).id(6, 1150231965746454935L);
        entityBuilder.property("imageUrl", 9).id(7, 2984812386610231557L);
        entityBuilder.property("audioUrl", 9).id(8, 7830538777378150280L);
        entityBuilder.property("videoUrl", 9).id(9, 9074528195487627289L);
        entityBuilder.property("imageBase64", 9).id(10, 116729033526613167L);
        entityBuilder.property("videoBase64", 9).id(32, 9088361703202490161L);
        // MessageManager's media count and list require this path to be non-null, so photo or
        // video messages without a local file are left out.
        entityBuilder.property("locaFilePath", 9).id(25, 1451149688614302527L);
        entityBuilder.property("latitude", 8).id(11, 3809488365326442016L).flags(4);
        entityBuilder.property("longitude", 8).id(12, 3053853353295742357L).flags(4);
        entityBuilder.property("address", 9).id(13, 5656405847011976512L);
        entityBuilder.property("isMedia", 1).id(14, 2759498697702557380L).flags(4);
        entityBuilder.property("isDownloaded", 1).id(15, 8446854464826232017L).flags(4);
        entityBuilder.property("isSelected", 1).id(16, 8745538076100897947L).flags(4);
        entityBuilder.property("isOutgoing", 1).id(17, 634697238384227573L).flags(4);
        entityBuilder.property("isBroadcast", 1).id(18, 2849401863557184553L).flags(4);
        // A message counts as unseen in MessageManager only while both isSentbyMe and seen are
        // false.
        entityBuilder.property("isSentbyMe", 1).id(19, 4237351422919430663L).flags(4);
        entityBuilder.property("hasLink", 1).id(23, 8733804722251212190L).flags(4);
        entityBuilder.property("linkAddress", 9).id(24, 6161967478539942289L);
        entityBuilder.property("messageType", 5).id(20, 7175410623919101462L).flags(4);
        entityBuilder.property("webTitle", 9).id(21, 570908721243829812L);
        entityBuilder.property("shouldRetry", 1).id(30, 4406576936667569538L).flags(4);
        entityBuilder.property("webDesc", 9).id(22, 6118607041321361317L);
        entityBuilder.property("base64Id", 9).id(31, 4185075044662871474L);
        entityBuilder.property("uploadProgress", 5).id(26, 3757318098607961602L).flags(4);
        entityBuilder.property("downloadProgress", 5).id(27, 1234477073113930841L).flags(4);
        entityBuilder.property("audioDuration", 9).id(35, 840130146094509715L);
        entityBuilder.property("contactName", 9).id(33, 7051217009941858789L);
        entityBuilder.property("contactNumber", 9).id(34, 4048422527495615036L);
        entityBuilder.property("isPlaying", 1).id(36, 801057710717972955L).flags(4);
        entityBuilder.property("playingProgress", 5).id(37, 2011467864957434185L).flags(4);
        entityBuilder.property("maxProgress", 5).id(38, 8845714263276691477L).flags(4);
        entityBuilder.property("isDelivered", 1).id(39, 2620413581508040017L).flags(4);
        entityBuilder.property("seen", 1).id(40, 3477497930081742671L).flags(4);
        entityBuilder.property("deliveredTime", 6).id(41, 6854355692150570653L).flags(4);
        entityBuilder.property("seenTime", 6).id(42, 6862237596354617477L).flags(4);
        entityBuilder.property("uploading", 1).id(28, 3687361575372651875L).flags(4);
        entityBuilder.property("downlaoding", 1).id(29, 6857073612555766852L).flags(4);
        entityBuilder.entityDone();
    }

    private static void buildEntityRecentChatModel(ModelBuilder modelBuilder) {
        final ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("RecentChatModel");
        // receiverId (index id 2) keys one row per conversation:
        // RecentChatManager.insertRecentMessage looks it up first and updates the stored row
        // instead of adding another.
        entityBuilder.id(4, 2891048716074466864L).lastPropertyId(6, 874885960210462356L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 6222479718351074314L).flags(1);
        entityBuilder.property("receiverId", 9).id(2, 5268046845834726236L).flags(2080).indexId(2, 3425664152231237500L);
        entityBuilder.property("messageBody", 9).id(3, 5303518718966674706L);
        entityBuilder.property("mostRecentTimeStamp", 6).id(4, 8310413384458252368L).flags(4);
        // unreadCount is raised by one per update through RecentChatManager and reset to zero when
        // a chat is cleared or its message rewritten.
        entityBuilder.property("unreadCount", 5).id(5, 6519664133314189420L).flags(4);
        entityBuilder.property("numberOnly", 9).id(6, 874885960210462356L);
        entityBuilder.entityDone();
    }

    private static void buildEntityUserPrivateControl(ModelBuilder modelBuilder) {
        final ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UserPrivateControl");
        // Its entity pair (8, ...) and setBy index pair (7, ...) are the values getModel() repeats
        // as the last entity and index ids; setBy is the key UserPrivateManager.getSettingBy
        // queries.
        entityBuilder.id(8, 9009614618811380101L).lastPropertyId(4, 8065631138913780499L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 8950284732008027589L).flags(1);
        entityBuilder.property("setBy", 9).id(2, 6457687483914325674L).flags(2080).indexId(7, 15722955623739366L);
        entityBuilder.property("imageLink", 9).id(3, 9003322682256215374L);
        entityBuilder.property("status", 9).id(4, 8065631138913780499L);
        entityBuilder.entityDone();
    }

    private static void buildEntityUserSetting(ModelBuilder modelBuilder) {
        final ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UserSetting");
        // Property ids 3 and 4 are unused, so lastPropertyId is 8 although six properties are
        // declared; userJid (index id 6) is the key UserSettingManager looks settings up by.
        entityBuilder.id(7, 8536420907058411198L).lastPropertyId(8, 8484708001754214732L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 9025276472101412664L).flags(1);
        entityBuilder.property("userJid", 9).id(2, 8227176142406910820L).flags(2080).indexId(6, 3656250209300646318L);
        entityBuilder.property("shouldShowNotificationContent", 1).id(7, 8080261167580458803L).flags(4);
        entityBuilder.property("shouldHideNotification", 1).id(8, 8484708001754214732L).flags(4);
        entityBuilder.property("notificationSound", 9).id(5, 5442122469761090688L);
        entityBuilder.property("shouldDownloadMedia", 1).id(6, 5907021680270537802L).flags(4);
        entityBuilder.entityDone();
    }

    private static void buildEntityUserStatus(ModelBuilder modelBuilder) {
        final ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UserStatus");
        // userJid (index id 4) is the key UserStatusManager queries; lastPropertyId repeats
        // timestamp's pair (4, ...).
        entityBuilder.id(6, 3945870607901734429L).lastPropertyId(4, 7983905594426577501L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 7022172060033943713L).flags(1);
        entityBuilder.property("userJid", 9).id(2, 129077828545876074L).flags(2080).indexId(4, 1823535582920550742L);
        entityBuilder.property("isOnline", 1).id(3, 8647432327335703839L).flags(4);
        entityBuilder.property("timestamp", 6).id(4, 7983905594426577501L).flags(4);
        entityBuilder.entityDone();
    }
}
