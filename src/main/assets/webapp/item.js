// The local item pages' shared part: the ids in the page's query, one GET of the API whose answer's data
// ("datas" from the v4.0 API) goes to the page's showItem(item), and the lines that show it. A failure shows
// the answer's message. The app calls buySuccessBack after a done order and userloginback after a login: the page
// asks again.
var API = "http://consumer.api.shop.example/v4.3/";
var query = {};
location.search.substring(1).split("&").forEach(function (pair) {
    var eq = pair.indexOf("=");
    if (eq > 0) {
        query[decodeURIComponent(pair.substring(0, eq))] = decodeURIComponent(pair.substring(eq + 1));
    }
});

function fetchItem(url, showItem) {
    var xhr = new XMLHttpRequest();
    xhr.open("GET", url);
    xhr.onload = function () {
        var reply = JSON.parse(xhr.responseText);
        if (reply.status == "0") {
            showItem(reply.data || reply.datas);
        } else {
            document.getElementById("name").textContent = reply.message;
        }
    };
    xhr.send();
}

function nameAndPicture(name, pictureUrl) {
    document.getElementById("name").textContent = name;
    document.getElementById("picture").src = pictureUrl;
}

function field(text) {
    var li = document.createElement("li");
    li.textContent = text;
    document.getElementById("fields").appendChild(li);
}

function day(ms) {
    var d = new Date(Number(ms));
    return d.getFullYear() + "." + (d.getMonth() + 1) + "." + d.getDate();
}

function buySuccessBack(userId) {
    location.reload();
}

function userloginback() {
    location.reload();
}
